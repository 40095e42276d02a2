/*
 * Shows one artist's profile, loaded by the integer id passed in the launching Intent, together
 * with the artist's upcoming events. onCreate sets up the toolbar and the share button, loads the
 * placeholder WebView shown when there are no events, and then calls initialize. initialize reads
 * the loaded artist to fill the header image, the contact rows, the website and the description,
 * then queries and lists the events. Contact, website and description views start hidden and are
 * shown only when their field is non-null and non-empty. Tapping an event opens EventActivity with
 * that event's row and closes this screen.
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
import android.widget.TextView;

import cu.entumovil.papeleta.MainActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.database.model.artista;
import cu.entumovil.papeleta.database.model.key_value;
import cu.entumovil.papeleta.ui.adapters.EventAdapter;
import cu.entumovil.papeleta.utils.PapeletaApplication;
import cu.entumovil.papeleta.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArtistActivity extends AppCompatActivity  implements AdapterView.OnItemClickListener{

    /**
     * Intent extra key for the artist id; EventActivity.goToArtistActivity sets it when opening
     * this screen.
     */
    public static String ARTIST = "id_artis";
    private int idArtist;
    private artista artistaSelected;
    /**
     * Event rows for this artist, replaced in initialize and read by the item click listener, so a
     * clicked position indexes the same list the adapter was built with.
     */
    private List<Object[]> events = new ArrayList<>();
    private WebView txtBackgroundText;
    /**
     * Favorites string taken from the launching Intent and handed unchanged to EventAdapter;
     * unlike EventActivity, a missing extra leaves it null here.
     */
    private String favoriteList = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra yields -1, which is still passed on to the database lookup.
        idArtist = getIntent().getIntExtra(ARTIST, -1);
        favoriteList =  getIntent().getStringExtra("favorites");
        artistaSelected = DBUtils.getArtistById(this,idArtist);
        ImageView shareImageView = (ImageView) findViewById(R.id.img_share);
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the share text from four stored key-value settings plus the artist's
                // alias and name, then offers it as plain text through the system chooser.
                String baseSharedText = DBUtils.getValeyByKey(key_value.SHARE_ARTIST_TEXT, ArtistActivity.this);
                String baseUrl = DBUtils.getValeyByKey(key_value.URL_BASE, ArtistActivity.this);
                String urlAliasEvent = DBUtils.getValeyByKey(key_value.ALIAS_ARTIST, ArtistActivity.this );
                String urlDownloadPage = DBUtils.getValeyByKey(key_value.DOWNLOAD_PAGE, ArtistActivity.this );

                String finalTextToShare = Util.getTextToShare(urlAliasEvent, baseUrl, artistaSelected.getAlias(), baseSharedText, artistaSelected.getNombre(), urlDownloadPage);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, finalTextToShare);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Compartir..."));
            }
        });
        // HTML prefix and suffix that wrap body text in a page using the Roboto Light font from
        // assets, justified, grey, at size 17.
        String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Light.ttf\")}body {font-family: MyFont;font-size: 17;text-align: justify;color: #61757C;}</style></head><body>";
        String pas = "</body></html>";

        txtBackgroundText = (WebView) findViewById(R.id.txt_background_text);
        txtBackgroundText.loadDataWithBaseURL("", pish + PapeletaApplication.artist_search_empty_text + pas, "text/html",  "UTF-8", "");
        // initialize toggles txtBackgroundText, so the WebView must be found and loaded before
        // this call.
        initialize();
    }

    private void initialize() {
        ImageView headerImage = (ImageView) findViewById(R.id.header);
        // A null image hides the header; an empty string leaves it visible with no bitmap set; any
        // other value is decoded from Base64 into a bitmap.
        if(artistaSelected.getImagen() != null){
            if(!artistaSelected.getImagen().equals("")){
                byte[] decodedString = Base64.decode(artistaSelected.getImagen(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                headerImage.setImageBitmap(decodedByte);
            }
        }else{
            headerImage.setVisibility(View.GONE);
        }


        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(MainActivity.getTypefaceRobotoDark(this));
        title.setText(artistaSelected.getNombre());

        TextView phone = (TextView) findViewById(R.id.phone);
        TextView phoneLabel = (TextView) findViewById(R.id.label_phone);
        // Both phone views are hidden first and shown again only when a non-empty number exists,
        // so a blank field leaves no empty labelled row.
        phone.setVisibility(View.GONE);
        phoneLabel.setVisibility(View.GONE);
        if( artistaSelected.getTelefono() != null&& !artistaSelected.getTelefono().equals("")) {
            phone.setVisibility(View.VISIBLE);
            phone.setTypeface(MainActivity.getTypefaceRobotoLight(this));
            phoneLabel.setVisibility(View.VISIBLE);
            phoneLabel.setTypeface(MainActivity.getTypefaceRobotoDark(this));
            phone.setText(artistaSelected.getTelefono()); 
        }

        TextView email = (TextView) findViewById(R.id.email);
        TextView emailLabel = (TextView) findViewById(R.id.label_email);
        email.setVisibility(View.GONE);
        emailLabel.setVisibility(View.GONE);
        // Email uses the same hide-then-show pattern as phone, with the dark font on the label and
        // the light font on the value.
        if(artistaSelected.getCorreo()  != null && !artistaSelected.getCorreo().equals("")) {
            email.setVisibility(View.VISIBLE);
            email.setTypeface(MainActivity.getTypefaceRobotoLight(this));
            emailLabel.setVisibility(View.VISIBLE);
            emailLabel.setTypeface(MainActivity.getTypefaceRobotoDark(this));
            email.setText(artistaSelected.getCorreo()); 
        }

        String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Light.ttf\")}body {font-family: MyFont;font-size: 17;text-align: justify;color: #61757C;}</style></head><body>";
        String pas = "</body></html>";

        WebView webSite = (WebView) findViewById(R.id.webSite);
        TextView webSiteLabel = (TextView) findViewById(R.id.label_webSite);

        webSite.setVisibility(View.GONE);
        webSiteLabel.setVisibility(View.GONE);
        if(artistaSelected.getSitioWeb()  != null &&  !artistaSelected.getSitioWeb().equals("")) {
            webSite.setVisibility(View.VISIBLE);

            webSiteLabel.setVisibility(View.VISIBLE);
            webSiteLabel.setTypeface(MainActivity.getTypefaceRobotoDark(this));
            // The site text serves as both the href and the visible link text, inside the same
            // styled HTML wrapper.
            webSite.loadDataWithBaseURL("", pish+"<a href='"+artistaSelected.getSitioWeb().toString()+"'>"+
                    artistaSelected.getSitioWeb().toString()+"</a>" + pas, "text/html", "UTF-8", "");
        }

        WebView eventDescription = (WebView) findViewById(R.id.description);

        eventDescription.setVisibility(View.GONE);
        if(artistaSelected.getDescripcion()  != null  && !artistaSelected.getDescripcion().equals("")){
            eventDescription.setVisibility(View.VISIBLE);

            eventDescription.loadDataWithBaseURL("", pish+ artistaSelected.getDescripcion().toString() + pas, "text/html", "UTF-8", "");
        }

        // Events are listed from a date derived from the current time, filtered by the artist's
        // database id.
        Date sinceDate = DBUtils.getDateWithFormat(new Date());
        events = DBUtils.listEventByArtist(this, sinceDate, artistaSelected.getIdartista());
        // The adapter is always built, but it is attached to the RecyclerView only when the query
        // returned rows.
        EventAdapter adapter = new EventAdapter(getApplicationContext(), events, favoriteList, true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.event_list);

        int staggeredGridValue;
        // Large and extra-large screens get two staggered columns; every other size class gets
        // one.
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            staggeredGridValue = 2;
        }else{
            staggeredGridValue = 1;
        }

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(staggeredGridValue, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter.setOnItemClickListener(new EventAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ArtistActivity.this, EventActivity.class);
                // The row is an Object[] passed as Serializable under
                // EventActivity.EVENT_SELECTED; finishing here removes this artist screen from the
                // back stack.
                intent.putExtra(EventActivity.EVENT_SELECTED, (Serializable) events.get(position));
                startActivity(intent);
                ArtistActivity.this.finish();
            }
        });
        TextView bilboard =  ((TextView)findViewById(R.id.txt_bilboard_activities));
        bilboard.setTypeface(MainActivity.getTypefaceRobotoDark(this));
        // With no events, the list and its heading are hidden and the placeholder text is shown
        // instead.
        if(events.size() != 0){
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            txtBackgroundText.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            bilboard.setVisibility(View.GONE);
            txtBackgroundText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar's up arrow closes this screen; the item is still passed to the
                // superclass afterwards.
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Empty, as the interface requires; event taps are handled by the EventAdapter listener set in
     * initialize.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
