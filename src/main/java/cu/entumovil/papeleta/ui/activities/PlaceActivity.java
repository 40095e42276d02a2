/*
 * Shows one place loaded from the database by the id in the launching intent, with its contact
 * details and its list of events. onCreate reads the extras, looks up the place, wires the share
 * button and loads the empty-list text, then calls initialize, which fills every view from
 * placeSelected and builds the event list. Tapping an event opens EventActivity and closes this
 * screen. Tapping the address or map icon opens the map, but only when both coordinates are
 * non-zero.
 */
package cu.entumovil.papeleta.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import cu.entumovil.papeleta.database.model.key_value;
import cu.entumovil.papeleta.database.model.lugar;
import cu.entumovil.papeleta.ui.adapters.EventAdapter;
import cu.entumovil.papeleta.utils.PapeletaApplication;
import cu.entumovil.papeleta.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaceActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * Extra key used both to read the place id here and to pass it on to MainMapActivity in
     * goToPlace.
     */
    public static String PLACE = "place_id";
    private WebView txtBackgroundText;
    /**
     * Handed unchanged to EventAdapter, which marks an event as a favorite when this string
     * contains "-id-"; if the extra is absent this is null and the adapter leaves the stars
     * untouched.
     */
    private String favoriteList = "";
    private int idPlace;
    private lugar placeSelected;
    private List<Object[]> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        favoriteList = getIntent().getStringExtra("favorites");
        // Falls back to -1 when the launching intent carries no place id.
        idPlace = getIntent().getIntExtra(PLACE ,-1);
        // initialize, goToPlace and the share handler all dereference placeSelected without
        // checking it, so this lookup has to return a place.
        placeSelected = DBUtils.getPlaceById(this, idPlace);

        ImageView shareImageView = (ImageView) findViewById(R.id.img_share);
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four stored settings are read again on every tap and combined with this
                // place's alias and name by Util.getTextToShare.
                String baseSharedText = DBUtils.getValeyByKey(key_value.SHARE_PLACE_TEXT, PlaceActivity.this);
                String baseUrl = DBUtils.getValeyByKey(key_value.URL_BASE, PlaceActivity.this);
                String urlAliasEvent = DBUtils.getValeyByKey(key_value.ALIAS_PLACE, PlaceActivity.this);
                String urlDownloadPage = DBUtils.getValeyByKey(key_value.DOWNLOAD_PAGE, PlaceActivity.this);
                String finalTextToShare = Util.getTextToShare(urlAliasEvent,
                        baseUrl,
                        placeSelected.getAlias(),
                        baseSharedText,
                        placeSelected.getNombre(),
                        urlDownloadPage);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, finalTextToShare);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Compartir..."));
            }
        });

        // pish and pas wrap HTML in a page that uses Roboto Light from the app assets, justified
        // grey text; initialize builds the same wrapper for the site and description views.
        String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Light.ttf\")}body {font-family: MyFont;font-size: 17;text-align: justify;color: #61757C;}</style></head><body>";
        String pas = "</body></html>";
        txtBackgroundText = (WebView) findViewById(R.id.txt_background_text);
        // The empty-list text is loaded up front but stays hidden; initialize makes this view
        // visible only when the place has no events.
        txtBackgroundText.loadDataWithBaseURL("", pish + PapeletaApplication.place_search_empty_text + pas, "text/html", "UTF-8", "");
        // Must run after placeSelected and txtBackgroundText are assigned, since initialize reads
        // both.
        initialize();
    }

    public void initialize(){

        //Para el icono del lugar
        ImageView headerImage = (ImageView) findViewById(R.id.header);
        // A null image hides the header, while an empty string leaves it visible with no bitmap
        // set from here.
        if(placeSelected.getImagen()!=null){
            //verificar que la imagen no este vacia
            if(!placeSelected.getImagen().equals("")){
                //decodificar la imagen
                byte[] decodedString = Base64.decode(placeSelected.getImagen(), Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // header blank.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                headerImage.setImageBitmap(decodedByte);
            }
        }else{
            //si no tiene imagen lo ocultamos
            headerImage.setVisibility(View.GONE);
        }

        //Para el nombre del lugar
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(MainActivity.getTypefaceRobotoDark(this));
        title.setText(placeSelected.getNombre());

        //Para la direccion del lugar
        TextView placeLocation = (TextView) findViewById(R.id.address);
        // The address row is only switched to visible here; when the address is null or empty its
        // visibility stays as the layout defines it, though the text is still set.
        if(placeSelected.getDireccion()!=null && !placeSelected.getDireccion().equals("")){
            LinearLayout placeLinearLayout = (LinearLayout) findViewById(R.id.layout_place);
            placeLinearLayout.setVisibility(View.VISIBLE);
        }
        placeLocation.setTypeface(MainActivity.getTypefaceRobotoDark(this));
        placeLocation.setText(placeSelected.getDireccion());
        // goToPlace does nothing for a place without coordinates, so this tap can be a no-op.
        placeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPlace();
            }
        });

        //Para el mapa
        ImageView iconMap = (ImageView) findViewById(R.id.event_map_icon);
        // Both values must be non-zero, so latitude 23.1 with longitude 0.0 still hides the icon.
        if(placeSelected.getLatitud() != 0.0 && placeSelected.getLongitud() != 0.0){
            iconMap.setVisibility(View.VISIBLE);
        }else{
            iconMap.setVisibility(View.GONE);
        }
        iconMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPlace();
            }
        });

        //Para el telefono del lugar
        TextView phone = (TextView) findViewById(R.id.phone);
        // Each optional field is hidden first and shown only when its value is neither null nor
        // empty; the email and website fields below follow the same pattern.
        phone.setVisibility(View.GONE);
        if(placeSelected.getTelefono()!=null && !placeSelected.getTelefono().equals("")){
            phone.setVisibility(View.VISIBLE);
            phone.setTypeface(MainActivity.getTypefaceRobotoLight(this));
            phone.setText(placeSelected.getTelefono());
        }

        //Para el email del lugar
        TextView email = (TextView) findViewById(R.id.email);
        email.setVisibility(View.GONE);
        if(placeSelected.getCorreo()!=null && !placeSelected.getCorreo().equals("")){
            email.setVisibility(View.VISIBLE);
            email.setTypeface(MainActivity.getTypefaceRobotoLight(this));
            email.setText(placeSelected.getCorreo());
        }

        //Para el sitioweb del lugar
        String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Light.ttf\")}body {font-family: MyFont;font-size: 17;text-align: justify;color: #61757C;}</style></head><body>";
        String pas = "</body></html>";
        WebView webSite = (WebView) findViewById(R.id.webSite);
        webSite.setVisibility(View.GONE);
        if(placeSelected.getSitioWeb()!=null && !placeSelected.getSitioWeb().equals("")){
            webSite.setVisibility(View.VISIBLE);
            // The site value is used both as the link target and as its visible text inside the
            // styled page.
            webSite.loadDataWithBaseURL("",  pish + "<a href='" + placeSelected.getSitioWeb().toString() + "'>" + placeSelected.getSitioWeb().toString() + "</a>" + pas, "text/html", "UTF-8", "");
        }

        //Para la descripcion del lugar
        WebView eventDescription = (WebView) findViewById(R.id.description);
        eventDescription.setVisibility(View.GONE);
        if(placeSelected.getDescripcion()!=null && !placeSelected.getDescripcion().equals("")){
            eventDescription.setVisibility(View.VISIBLE);
            // The description is inserted as HTML, so any markup it holds is rendered by the
            // WebView.
            eventDescription.loadDataWithBaseURL("", pish + placeSelected.getDescripcion().toString() + pas, "text/html", "UTF-8", "");
        }

        //Para la lista de eventos
        Date sinceDate = DBUtils.getDateWithFormat(new Date());
        events = DBUtils.listEventByPlace(this, sinceDate, placeSelected.getIdLugar());

        // Passing true turns on the adapter's paging: binding the last row of a list with at least
        // offset + 10 rows starts an EventsAsyncTask. The adapter holds this same list object, so
        // rows it appends via addEvent stay aligned with the positions used in the click handler
        // below.
        EventAdapter adapter = new EventAdapter(
                getApplicationContext(),
                events,
                favoriteList,
                true);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.event_list);

        int staggeredGridValue =1;

        // Large and extra-large screens get two staggered columns; every other size gets one.
        if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE))
            staggeredGridValue = 2;

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(staggeredGridValue,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter.setOnItemClickListener(new EventAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(PlaceActivity.this, EventActivity.class);
                // A Java array is Serializable, so the row's Object[] can be put as an extra,
                // provided the values it holds can be serialized too.
                intent.putExtra(EventActivity.EVENT_SELECTED, (Serializable) events.get(position));

                startActivity(intent);
                // Closing this screen means going back from the event does not return here.
                finish();
            }
        });

        TextView bilboard = (TextView) findViewById(R.id.txt_bilboard_activities);
        bilboard.setTypeface(MainActivity.getTypefaceRobotoDark(this));

        // With no events, both the list and its heading are hidden, the adapter is never
        // attached and the empty-state text is shown instead.
        if(events.size() != 0 )
            recyclerView.setAdapter(adapter);
        else{
            recyclerView.setVisibility(View.GONE);
            bilboard.setVisibility(View.GONE);
            txtBackgroundText.setVisibility(View.VISIBLE);
        }
    }

    private void goToPlace(){
        // Uses the same non-zero test as the map icon, so the map opens only for places whose icon
        // is shown.
        if(placeSelected.getLatitud() != 0.0 && placeSelected.getLongitud() != 0.0){
            Intent intent = new Intent(this, MainMapActivity.class);
            intent.putExtra(PLACE, placeSelected.getIdLugar());
            // NEW_TASK combined with CLEAR_TASK clears the existing task, so the map screen starts
            // a fresh task and this screen is not kept behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Empty: clicks on events arrive through the EventAdapter listener set in initialize, not
     * through this callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and simply closes the screen; every
        // item still goes on to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
