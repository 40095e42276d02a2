package cu.entumovil.papeleta.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import cu.entumovil.papeleta.R;

import java.util.Calendar;

public class Util {

    private static final String COPYRIGHT_SYMBOL = "\u00a9";

    /**
     * Orders values descending: compare(5, 3) gives -1, so the larger value comes first, and equal
     * values give 0.
     */
    public static int compare(int lhs, int rhs) {
        return lhs > rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    /**
     * Shows a range only when the current year is later than the start year resource; otherwise
     * just the start year follows the symbol. The resource must parse as an int, or this throws
     * NumberFormatException.
     */
    public static String copyrightRange(Activity activity){
        int year = Calendar.getInstance().get(Calendar.YEAR);

        String yearAux = activity.getString(R.string.app_copyright_start_year);
        int diff = year - Integer.parseInt(activity.getString(R.string.app_copyright_start_year));
        if(diff > 0)
            yearAux = activity.getString(R.string.app_copyright_start_year) + "-" + String.valueOf(year);


        return COPYRIGHT_SYMBOL+" "+yearAux;
    }



    /**
     * Checks run in a fixed order and the first match on either id wins, so idTemathic "6" with
     * idFather "3" yields the music icon. String.valueOf turns a null id into "null", which
     * matches nothing and leaves the generic icon.
     */
    public static Bitmap getImageName(String idTemathic, String idFather){
        Bitmap image_name = PapeletaApplication.img_generica;

        if ((String.valueOf(idTemathic).equals("3")) || (String.valueOf(idFather).equals("3"))) {
            image_name = PapeletaApplication.img_musica;
        }else if ((String.valueOf(idTemathic).equals("6")) || (String.valueOf(idFather).equals("6"))) {
            image_name = PapeletaApplication.img_cine;
        }else if ((String.valueOf(idTemathic).equals("2")) || (String.valueOf(idFather).equals("2"))) {
            image_name = PapeletaApplication.img_teatro;
        }else if (String.valueOf(idTemathic).equals("45") || (String.valueOf(idFather).equals("45"))) {
            image_name = PapeletaApplication.img_circo;
        }else if ((String.valueOf(idTemathic).equals("5")) || (String.valueOf(idFather).equals("5"))){
            image_name = PapeletaApplication.img_literatura;
        }else if ((String.valueOf(idTemathic).equals("4")) || (String.valueOf(idFather).equals("4"))){
            image_name = PapeletaApplication.img_humor;
        }else if ((String.valueOf(idTemathic).equals("7")) || (String.valueOf(idFather).equals("7"))){
            image_name = PapeletaApplication.img_artes_visuales;
        }else if ((String.valueOf(idTemathic).equals("8")) || (String.valueOf(idFather).equals("8"))){
            image_name = PapeletaApplication.img_patrimonio;
        }else if ((String.valueOf(idTemathic).equals("68")) || (String.valueOf(idFather).equals("68"))){
            image_name = PapeletaApplication.img_danza;
        }

        return image_name;

    }

    /**
     * Builds the event URL first by filling %k_base_url% and %alias% in its template, then puts
     * that URL and the name into the share template. String.replace swaps every occurrence of each
     * placeholder.
     */
    public static String getTextToShare(String urlAliasEvent, String k_base_url,
                                        String alias, String tlbCompartir,
                                        String nombre, String k_download_page){

        String k_url_event = urlAliasEvent.replace("%k_base_url%",k_base_url);
       k_url_event =  k_url_event.replace("%alias%",alias);

        String shareText =  tlbCompartir.replace("%nombre%",nombre);
        shareText =  shareText.replace("%link%",k_url_event);
        shareText =  shareText.replace("%k_download_page%",k_download_page);

        return shareText;

    }


}
