/*
 * Keeps app-wide state in static fields so other classes can reach it without a Context: the
 * registered main activity, the files directory, decoded category icons, empty-search hint texts
 * and a foreground flag. At process start, onCreate sets up the map graphics factory and applies
 * the stored directory and scale preferences. The icons and hint texts stay null until loadImage
 * and loadEmptyTexts are called with a Context, because both read their values from the database
 * through DBUtils. Util.getImageName and EventsAsyncTask read these statics, so they depend on
 * those loads and on setMainActivity having run first.
 */
package cu.entumovil.papeleta.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;

import cu.entumovil.papeleta.MainActivity;
import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.database.model.key_value;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.model.DisplayModel;

public class PapeletaApplication extends Application {
    public static final String SETTING_SCALE = "scale";
    public static final String TAG = "SAMPLES APP";

    /**
     * Root path for files. It starts from the "directory" preference in onCreate and can be
     * replaced later through setDirectoryFiles.
     */
    public static String DIRECTORY_FILES;

    private static boolean activityVisible;
    /**
     * Single shared reference to the current main activity. EventsAsyncTask reads its search
     * filters from here, and it is null until setMainActivity runs.
     */
    public static MainActivity mainActivity;
    public static MainActivity getMainActivity() {
        return mainActivity;
    }
    public static void setMainActivity(MainActivity mainActivity) {
        PapeletaApplication.mainActivity = mainActivity;
    }
    public static void setDirectoryFiles(String directoryFiles) {
        PapeletaApplication.DIRECTORY_FILES = directoryFiles;
    }

    /**
     * Category icons decoded from Base64 text stored in the database by loadImage.
     * Util.getImageName picks one of them per event.
     */
    public static Bitmap img_generica;
    public static Bitmap img_artes_visuales;
    public static Bitmap img_teatro;
    public static Bitmap img_cine;
    public static Bitmap img_circo;
    public static Bitmap img_danza;
    public static Bitmap img_humor;
    public static Bitmap img_literatura;
    public static Bitmap img_musica;
    public static Bitmap img_patrimonio;

    // Sugerencias vacías de buscar
    public static String gral_search_empty_text;
    public static String place_search_empty_text;
    public static String artist_search_empty_text;
    public static String favorite_search_empty_text;


    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the mapsforge Android graphics backend once per process, before any activity
        // can build a map.
        AndroidGraphicFactory.createInstance(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // Falls back to the external storage root when no directory was saved.
            DIRECTORY_FILES = sharedPreferences.getString("directory",
                    Environment.getExternalStorageDirectory().getAbsolutePath());

            // The scale is stored as text, so a saved value that is not a number makes
            // Float.valueOf throw here and abort startup. The default factor is only overwritten
            // when the stored one differs.
            float fs = Float.valueOf(sharedPreferences.getString(SETTING_SCALE,
                    Float.toString(DisplayModel.getDefaultUserScaleFactor())));
            if (fs != DisplayModel.getDefaultUserScaleFactor()) {
                DisplayModel.setDefaultUserScaleFactor(fs);
            }

    }

    public void loadEmptyTexts(Context context){
        gral_search_empty_text = DBUtils.getValeyByKey(key_value.GRAL_SEARCH_EMPTY,context);
        place_search_empty_text = DBUtils.getValeyByKey(key_value.PLACE_SEARCH_EMPTY,context);
        artist_search_empty_text = DBUtils.getValeyByKey(key_value.ARTIST_SEARCH_EMPTY,context);
        favorite_search_empty_text = DBUtils.getValeyByKey(key_value.FAVORITE_SEARCH,context);
    }

    /**
     * The ten strings are all read first, then decoded one by one in a fixed order. Any exception
     * or OutOfMemoryError stops the sequence, so icons decoded before the failure keep their new
     * bitmaps while the rest keep whatever they held before, null on first run.
     */
    public void loadImage(Context context){
        try {
            // These locals shadow the static fields of the same name, which is why the assignments
            // below qualify their targets with the class name.
            String img_generica = DBUtils.getValeyByKey("img_generica",context);
            String img_artes_visuales = DBUtils.getValeyByKey("img_artes_visuales",context);
            String img_cine = DBUtils.getValeyByKey("img_cine",context);
            String img_circo = DBUtils.getValeyByKey("img_circo",context);
            String img_danza = DBUtils.getValeyByKey("img_danza",context);
            String img_humor = DBUtils.getValeyByKey("img_humor",context);
            String img_literatura = DBUtils.getValeyByKey("img_literatura",context);
            String img_musica = DBUtils.getValeyByKey("img_musica",context);
            String img_patrimonio = DBUtils.getValeyByKey("img_patrimonio",context);
            String img_teatro = DBUtils.getValeyByKey("img_teatro",context);

            byte[] decodedString = Base64.decode(img_generica, Base64.DEFAULT);
            PapeletaApplication.img_generica = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_artes_visuales, Base64.DEFAULT);
            PapeletaApplication.img_artes_visuales = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_cine, Base64.DEFAULT);
            PapeletaApplication.img_cine = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_circo, Base64.DEFAULT);
            PapeletaApplication.img_circo = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_danza, Base64.DEFAULT);
            PapeletaApplication.img_danza = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_humor, Base64.DEFAULT);
            PapeletaApplication.img_humor = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_literatura, Base64.DEFAULT);
            PapeletaApplication.img_literatura = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_musica, Base64.DEFAULT);
            PapeletaApplication.img_musica = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_patrimonio, Base64.DEFAULT);
            PapeletaApplication.img_patrimonio = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            decodedString = Base64.decode(img_teatro, Base64.DEFAULT);
            PapeletaApplication.img_teatro = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        }catch (Exception | OutOfMemoryError e){

        }
    }


    /**
     * Reports the flag last set by activityResumed or activityPaused. It is false until the first
     * resume.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
