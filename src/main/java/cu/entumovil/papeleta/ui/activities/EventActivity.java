/*
 * Shows the detail of one event, received as an Object[] row in the launching Intent, and lets the
 * user share it, mark it as a favorite and jump to its place, its map or its artists. onCreate
 * reads the row and the favorites string, wires the share button and calls initialize. initialize
 * fills the header image, favorite star, title, artist and date lists, place, day badge and HTML
 * description. Row positions keep fixed meanings throughout: 0 is the event id, 1 the title, 2 a
 * Base64 image, 3 the description, 4 the place name and 5 the place id. Favorite toggles are
 * reported to the main activity as a map holding the id and a flag.
 */
package cu.entumovil.papeleta.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cu.entumovil.papeleta.MainActivity;
import cu.entumovil.papeleta.MainMapActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.database.model.artista;
import cu.entumovil.papeleta.database.model.hecho_rango_fechas;
import cu.entumovil.papeleta.database.model.key_value;
import cu.entumovil.papeleta.utils.PapeletaApplication;
import cu.entumovil.papeleta.utils.Util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class EventActivity extends AppCompatActivity  implements AdapterView.OnItemClickListener{

    /**
     * Intent extra key under which the event row arrives; ArtistActivity uses it when opening an
     * event.
     */
    public static String EVENT_SELECTED = "eventSelected";
    /**
     * Map keys used when reporting a favorite change to the main activity through
     * setEventFavorite.
     */
    public static String EVENT_ID = "event_id";
    public static String EVENT_FAVORITE = "favorite";
    private Object[] eventSelected;
    private int positionSelected = -1;
    /**
     * Normalized to an empty string in onCreate when the extra is absent, so later contains checks
     * do not see null.
     */
    private String favoriteList = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        eventSelected = (Object[]) getIntent().getSerializableExtra(EVENT_SELECTED);
        favoriteList =  getIntent().getStringExtra("favorites");
        if(favoriteList == null)
            favoriteList = "";

        ImageView shareEvent = (ImageView) findViewById(R.id.img_share);
        shareEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String baseSharedText = DBUtils.getValeyByKey(key_value.SHARE_EVENT_TEXT, EventActivity.this);
                String baseUrl = DBUtils.getValeyByKey(key_value.URL_BASE, EventActivity.this);
                String urlAliasEvent = DBUtils.getValeyByKey(key_value.ALIAS_EVENT, EventActivity.this );
                String urlDownloadPage = DBUtils.getValeyByKey(key_value.DOWNLOAD_PAGE, EventActivity.this );

                // Entry 8 fills the alias argument and entry 1 the name argument of
                // Util.getTextToShare, in the same positions ArtistActivity uses for the artist's
                // alias and name.
                String finalTextToShare = Util.getTextToShare(urlAliasEvent, baseUrl, eventSelected[8].toString(), baseSharedText, eventSelected[1].toString(), urlDownloadPage);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, finalTextToShare);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Compartir..."));

            }
        });

        initialize();

    }


    /**
     * Opens the map screen for the event's place id, but only when entries 9 and 10 are both
     * non-null and neither reads "false" or "0"; initialize applies the same test to decide
     * whether the map icon is shown.
     */
    private void goToPlace() {
        if(eventSelected[9] != null && eventSelected[10] !=  null  && !eventSelected[9].toString().equals("false") &&  !eventSelected[9].toString().equals("0") && !eventSelected[10].toString().equals("false") && !eventSelected[10].toString().equals("0")){
            Intent intent = new Intent(this, MainMapActivity.class);
            intent.putExtra(PlaceActivity.PLACE, Integer.parseInt(eventSelected[5].toString()));
            startActivity(intent);
        }

    }

    /**
     * Opens the place detail, forwarding the favorites string, and closes this screen so that back
     * skips it.
     */
    private void goToPlaceActivity() {

        Intent intent = new Intent(this, PlaceActivity.class);
        intent.putExtra(PlaceActivity.PLACE, Integer.parseInt(eventSelected[5].toString()));
        intent.putExtra("favorites", favoriteList);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the artist screen with the artist id and the favorites; unlike goToPlaceActivity, this
     * screen stays open underneath.
     */
    private void goToArtistActivity(int idArtist) {

        Intent intent = new Intent(this, ArtistActivity.class);
        intent.putExtra(ArtistActivity.ARTIST, idArtist);
        intent.putExtra("favorites", favoriteList);
        startActivity(intent);
    }
    // Favorites are kept as a string of ",-<id>-" entries.
    public void setFavoriteImage(final ImageView eventFavorite) {
        // The star starts as the empty outline and switches to gold when the id is already listed;
        // the dashes on both sides keep id 12 from matching inside "-112-".
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_star_border_black_24dp);
        eventFavorite.setImageBitmap(bitmap);

        if(favoriteList != null) {
            if (favoriteList.contains("-" + eventSelected[0].toString() + "-")) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gold_favorite24x24);
                eventFavorite.setImageBitmap(bitmap);
            }
        }

        eventFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(favoriteList == null)
                    favoriteList = "";

                String favorite;
                // Toggle example: with ",-7-,-12-" and id 12, the entry ",-12-" is removed,
                // leaving ",-7-" and flag "0"; with id 3 the string becomes ",-7-,-12-,-3-" and
                // the flag is "1".
                if(favoriteList.contains("-" + eventSelected[0].toString() + "-")){

                    favoriteList = favoriteList.replace(",-" + eventSelected[0].toString() + "-", "");
                    favorite = "0";
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_star_border_black_24dp);
                    eventFavorite.setImageBitmap(bitmap);

                }else{
                    favorite = "1";
                    favoriteList = favoriteList + ",-" + eventSelected[0].toString() + "-";
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gold_favorite24x24);
                    eventFavorite.setImageBitmap(bitmap);

                }

                // The updated string lives only in this activity's field; the change leaves this
                // screen through the main activity call.
                setEventFavorite(favorite, eventSelected[0], EventActivity.this);

            }
        });


    }

    /**
     * Packs the id and the "1"/"0" flag into a map under EVENT_ID and EVENT_FAVORITE and hands it
     * to the main activity held by PapeletaApplication; the context argument is not read.
     */
    public void setEventFavorite(Object eventFavorite,Object idEventSelected, Context context) {

        HashMap<String, Object> mapEvent = new HashMap<>();
        mapEvent.put(EVENT_ID, idEventSelected);
        mapEvent.put(EVENT_FAVORITE, eventFavorite);

        PapeletaApplication.getMainActivity().setEventSelected(mapEvent);

    }

    public void setArtist(LinearLayout linearLayoutArtist) {

        // Entry 0 must be a String holding an integer, because it is cast and parsed both here and
        // in setEventDates.
        final List<artista> artistaList = DBUtils.getListArtistByHecho(EventActivity.this, Integer.parseInt((String) eventSelected[0]));

        // Adds one tappable orange TextView per artist; the index is copied into a final local so
        // that each listener opens its own artist.
        for (int i = 0; i < artistaList.size(); i++) {
            TextView textView = new TextView(EventActivity.this);
            textView.setTypeface(MainActivity.getTypefaceRobotoDark(this));
            textView.setTextColor(getResources().getColor(R.color.orange_papeleta_text));
            textView.setCompoundDrawablePadding(5);
            textView.setTextSize(17.33F);
            textView.setText(artistaList.get(i).getNombre());
            final int artist = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToArtistActivity(artistaList.get(artist).getIdartista());
                }
            });
            linearLayoutArtist.addView(textView);
        }
    }

    public void setEventDates(LinearLayout linearLayoutDate) {

        List<hecho_rango_fechas> eventRangeDatesList = DBUtils.getRangoFechasByIdHecho(EventActivity.this, Integer.parseInt((String) eventSelected[0]));
        for (int i = 0; i < eventRangeDatesList.size(); i++) {
            // Each line shows the range start and end as abbreviated weekday, day of month and
            // abbreviated month in the default locale, joined by a dash.
            SimpleDateFormat dateFormat = new SimpleDateFormat("E.dd/MMM");
            String hour = " ";
            // The time is cut at its last colon, so "20:30:00" appears as " 20:30" after the date
            // range; a null time leaves only the single space.
            if (eventRangeDatesList.get(i).getHora() != null)
                hour += eventRangeDatesList.get(i).getHora().substring(0, eventRangeDatesList.get(i).getHora().lastIndexOf(":"));

            TextView textView = new TextView(EventActivity.this);
            String show_text = dateFormat.format(eventRangeDatesList.get(i).getDesde()) + "-" + dateFormat.format(eventRangeDatesList.get(i).getHasta()) + hour;
            textView.setText(show_text);
            textView.setTypeface(MainActivity.getTypefaceRobotoDark(this));
            textView.setTextColor(getResources().getColor(R.color.gray_papeleta_text));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_schedule_black_24dp, 0, 0, 0);
            textView.setCompoundDrawablePadding(5);
            textView.setTextSize(17.33F);
            linearLayoutDate.addView(textView);
        }
    }

    public void setEventColor(final TextView eventDay) {

        // Entry 12 is a day label shown as a badge: orange when it equals "HOY", blue for any
        // other value, and hidden when null.
        if (eventSelected[12] != null) {
            eventDay.setVisibility(View.VISIBLE);
            eventDay.setText((String) eventSelected[12]);
            if (((String) eventSelected[12]).equals("HOY"))
                eventDay.setBackgroundColor(getResources().getColor(R.color.orange_papeleta_text));
            else
                eventDay.setBackgroundColor(getResources().getColor(R.color.blue_papeleta_text));
        } else {
            eventDay.setVisibility(View.GONE);
        }
    }

    public void initialize(){

        final ImageView headerImage = (ImageView) findViewById(R.id.header);

        // Any exception while reading or decoding the Base64 image, such as a null entry or
        // malformed data, falls back to the same generated image used for an empty entry, which is
        // built from entries 6 and 7.
        try {
            if (!eventSelected[2].toString().equals("")) {
                byte[] decodedString = Base64.decode(eventSelected[2].toString(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                headerImage.setImageBitmap(decodedByte);


            } else {
               final Bitmap image_name = Util.getImageName(String.valueOf(eventSelected[6]), String.valueOf(eventSelected[7]));
                headerImage.setImageBitmap(image_name);
            }

        }catch (Exception e){
            final Bitmap image_name = Util.getImageName(String.valueOf(eventSelected[6]), String.valueOf(eventSelected[7]));
            headerImage.setImageBitmap(image_name);
        }

        ImageView eventFavorite  = (ImageView) findViewById(R.id.event_favorite);
        // favoriteList must already be non-null here, since the star's first state is read from
        // it.
        setFavoriteImage(eventFavorite);

        TextView eventTitle = (TextView) findViewById(R.id.event_title);
        eventTitle.setTypeface(MainActivity.getTypefaceRobotoDark(this));
        eventTitle.setText(eventSelected[1].toString());

        LinearLayout linearLayoutArtist = (LinearLayout) findViewById(R.id.layout_artist);
        setArtist(linearLayoutArtist);

        LinearLayout linearLayoutDate = (LinearLayout) findViewById(R.id.layout_date);
        setEventDates(linearLayoutDate);

        LinearLayout layoutPlace = (LinearLayout) findViewById(R.id.layout_place);

        TextView eventPlace = (TextView) findViewById(R.id.event_place);
        eventPlace.setTypeface(MainActivity.getTypefaceRobotoDark(this));
        eventPlace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                goToPlaceActivity();
            }
        });

        ImageView mapIcon = (ImageView) findViewById(R.id.event_map_icon);
        mapIcon.setVisibility(View.GONE);
        // The click listener below is attached even while the icon is hidden; goToPlace checks the
        // condition again itself.
        if(eventSelected[9] != null && eventSelected[10] !=  null  && !eventSelected[9].toString().equals("false") &&  !eventSelected[9].toString().equals("0") && !eventSelected[10].toString().equals("false") && !eventSelected[10].toString().equals("0"))
            mapIcon.setVisibility(View.VISIBLE);
        mapIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                goToPlace();
            }
        });

        eventPlace.setTypeface(MainActivity.getTypefaceRobotoDark(this));
        // A null place name hides the whole place row, including the name that opens
        // goToPlaceActivity.
        if(eventSelected[4] != null){
            layoutPlace.setVisibility(View.VISIBLE);
            eventPlace.setText(eventSelected[4].toString());
        }else{
            layoutPlace.setVisibility(View.GONE);
            eventPlace.setText("");
        }


        TextView eventDay = (TextView) findViewById(R.id.event_day);
        eventDay.setTypeface(MainActivity.getTypefaceRobotoDark(this));
        setEventColor(eventDay);


        String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Light.ttf\")}body {font-family: MyFont;font-size: 17;text-align: justify;color: #61757C;}</style></head><body>";
        String pas = "</body></html>";

        WebView eventDescription = (WebView) findViewById(R.id.event_description);
        // Entry 3 is inserted as HTML into the same styled page used in ArtistActivity, so any
        // markup it contains is rendered.
        eventDescription.loadDataWithBaseURL("", pish+ eventSelected[3].toString() + pas, "text/html", "UTF-8", "");
       }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow closes the screen; the item is still passed to the superclass.
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Empty, as the interface requires; this class attaches no AdapterView to this listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
