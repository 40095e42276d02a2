/*
 * Shows an offline mapsforge map read from cuba.map, inside the directory stored in the
 * "directory" preference. The map is centred on a lugar when its id arrives in the
 * PlaceActivity.PLACE extra. onCreate loads that place, checks that the map file exists and calls
 * init, which builds the MapView and its tile cache. onStart positions the map only if init ran.
 * onStop saves the centre and zoom and removes the tile renderer layer, and onDestroy frees the
 * cache, the view and graphics memory. Menu items open settings or swap fragments into
 * R.id.container through setupFragment.
 */
package cu.entumovil.papeleta.maps.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.database.model.lugar;
import cu.entumovil.papeleta.maps.base.fragments.DataDirectory;
import cu.entumovil.papeleta.maps.base.fragments.RoutesFragment;
import cu.entumovil.papeleta.maps.base.fragments.SaveGraphDialog;
import cu.entumovil.papeleta.ui.activities.PlaceActivity;
import cu.entumovil.papeleta.utils.PapeletaApplication;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.rendertheme.AssetsRenderTheme;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

/**
 * Activity for the map
 */
public class MapActivity extends AppCompatActivity {

    protected MapView mapView;
    protected TileCache tileCache;
    protected TileRendererLayer tileRendererLayer;
    /**
     * The default preferences, used for the map directory, the theme and the saved zoom.
     */
    protected SharedPreferences sharedPref;
    protected LatLong tapLatLong;
    /**
     * Loaded in onCreate. When it is not null, initialMapPos centres on it instead of on a
     * province.
     */
    protected lugar place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_main_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A result of 0, which is also what comes back when the extra is absent, means no place
        // was passed, so no query runs.
        int id = getIntent().getIntExtra(PlaceActivity.PLACE, 0);
        if (id != 0) {
            try {
                // A failed query is only logged. place stays null, and the map falls back to a
                // province position.
                place = DBUtils.getDbHelper(this).getLugarDao().queryForId(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Copies the preference into the shared static DIRECTORY_FILES, which getMapFile reads
            // later.
            PapeletaApplication.DIRECTORY_FILES = sharedPref.getString("directory", "");
            if (!PapeletaApplication.DIRECTORY_FILES.equals("")) {
                File f = new File(PapeletaApplication.DIRECTORY_FILES + "/cuba.map");
                // init runs only when cuba.map is a regular file. Otherwise the user sees a toast
                // and the activity is left through a back press.
                if (f.isFile()) {
                    init();
                } else {
                    Toast.makeText(MapActivity.this, getString(R.string.map_file_missing), Toast.LENGTH_LONG).show();
                    this.onBackPressed();
                }
            } else {
                Toast.makeText(MapActivity.this, getString(R.string.map_file_missing), Toast.LENGTH_LONG).show();
                this.onBackPressed();
            }
        } catch (Exception e) {
            // Any exception from reading the preference or from init ends the same way as a
            // missing map file.
            Log.e("ERROR", e.getLocalizedMessage());
            Toast.makeText(MapActivity.this, getString(R.string.map_file_missing),Toast.LENGTH_LONG).show();
            this.onBackPressed();
        }
    }

    public void init() {
        // mapsforge needs the graphic factory before a MapView can be built, so this call has to
        // come first.
        AndroidGraphicFactory.createInstance(this.getApplication());
        this.mapView = new MapView(this);
        this.mapView.setClickable(true);
        this.mapView.getMapScaleBar().setVisible(false);
        this.mapView.setBuiltInZoomControls(false);
        // The cache, named mapcache, is sized from the tile size, a screen ratio of 1 and the
        // frame buffer's overdraw factor. It reads from mapView, so mapView must be built before
        // it.
        this.tileCache = AndroidUtil.createTileCache(this, "mapcache",
                mapView.getModel().displayModel.getTileSize(), 1f,
                this.mapView.getModel().frameBufferModel.getOverdrawFactor());
    }

    public SharedPreferences getSharedPref() {
        return sharedPref;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only init sets mapView, so when the map file was missing nothing is positioned and no
        // exception is thrown.
        if (this.mapView != null) {
            initialMapPos();
        }
    }

    public MapPosition getInitialPosition() {
        MapPosition mapPosition;
        int pos;
        // As in initialMapPos, idProvince is 1-based, and index 2 is used when the extra is absent.
        if (this.getIntent().getIntExtra("idProvince", -1) == -1) {
            pos = 2;
        } else {
            pos = this.getIntent().getIntExtra("idProvince", -1) - 1;
        }
        // A stored defaultLat other than 0 takes priority over the province table.
        // setSettingLocation writes 0 to force the province path.
        if (PreferenceManager.getDefaultSharedPreferences(this).contains("defaultLat") && PreferenceManager.getDefaultSharedPreferences(this).getFloat("defaultLat", 0) != 0) {
            float defaultLat = PreferenceManager.getDefaultSharedPreferences(this).getFloat("defaultLat", 2);
            float defaultLong = PreferenceManager.getDefaultSharedPreferences(this).getFloat("defaultLon", 2);
            mapPosition = new MapPosition(new LatLong(defaultLat, defaultLong), (byte) 15);
        } else {
            // pos is -1 only when idProvince is 0, and then index 0 is used. For example,
            // idProvince 5 reads index 4 of both arrays.
            if (pos != -1) {
                mapPosition = new MapPosition(new LatLong(Double.valueOf(getResources().getStringArray(R.array.latitudes)[pos]),
                        Double.valueOf(getResources().getStringArray(R.array.longitudes)[pos])), (byte) 15);
            } else {
                mapPosition = new MapPosition(new LatLong(Double.valueOf(getResources().getStringArray(R.array.latitudes)[0]),
                        Double.valueOf(getResources().getStringArray(R.array.longitudes)[0])), (byte) 15);
            }
        }
        return mapPosition;
    }

    /**
     * Stores the chosen index and resets defaultLat to 0 so that getInitialPosition skips the
     * saved coordinates, then moves the map at once. It needs mapView, so it only works after
     * init.
     */
    public void setSettingLocation(int selected) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("defaultLoc", selected);
        editor.putFloat("defaultLat", 0);
        editor.commit();
        this.mapView.getModel().mapViewPosition.setMapPosition(this.getInitialPosition());
    }

    public void initialMapPos() {
        int pos;
        if (this.getIntent().getIntExtra("idProvince", -1) == -1) {
            // With no idProvince extra, this method uses index 3, while getInitialPosition uses 2.
            pos = 3;
        } else {
            // idProvince is 1-based: idProvince 1 reads index 0 of the latitudes and longitudes
            // arrays.
            pos = this.getIntent().getIntExtra("idProvince", -1) - 1;
        }

        // Panning stays inside this box: south 18.094, west -83.035, north 24.036, east -71.873.
        BoundingBox boundingBox = new BoundingBox(18.094, -83.035, 24.036, -71.873);
        mapView.getModel().mapViewPosition.setMapLimit(boundingBox);
        // A loaded place takes priority over the province. Zoom comes from initial_zoom, which
        // onStop saves, and defaults to 16.
        if (place != null) {
            mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(new LatLong(place.getLatitud(), place.getLongitud()),
                    (byte) sharedPref.getInt("initial_zoom", 16)));
        } else {
            mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(new LatLong(Double.valueOf(getResources().getStringArray(R.array.latitudes)[pos]),
                    Double.valueOf(getResources().getStringArray(R.array.longitudes)[pos])),
                    (byte) sharedPref.getInt("initial_zoom", 16)));
        }

        // Sets zoom 16 whatever initial_zoom held, then limits later zooming to levels 14 through
        // 18.
        this.mapView.getModel().mapViewPosition.setZoomLevel((byte) 16);
        this.mapView.getModel().mapViewPosition.setZoomLevelMin((byte) 14);
        this.mapView.getModel().mapViewPosition.setZoomLevelMax((byte) 18);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The try means that an absent mapView or tileRendererLayer, for example when init never
        // ran, is only logged.
        try {
            // save the current position and zoom level of the map
            saveDefaultPosValues();

            // remove and destroy the tile renderer layer
            this.mapView.getLayerManager().getLayers().remove(this.tileRendererLayer);
            this.tileRendererLayer.onDestroy();
        } catch (Exception e) {
            Log.e("", e.getMessage() + e.getCause());
        }

    }

    /**
     * Each centre coordinate is turned into a float through its decimal string, so digits beyond
     * float precision are lost. Of these three values, this activity only reads initial_zoom back,
     * in initialMapPos. commit writes synchronously.
     */
    public void saveDefaultPosValues() {
        SharedPreferences.Editor editor = sharedPref.edit();
        double latitude = this.mapView.getModel().mapViewPosition.getCenter().latitude;
        double longitude = this.mapView.getModel().mapViewPosition.getCenter().longitude;
        int zoomLevel = this.mapView.getModel().mapViewPosition.getZoomLevel();
        editor.putFloat("initial_lat", Float.parseFloat(latitude + ""));
        editor.putFloat("initial_lon", Float.parseFloat(longitude + ""));
        editor.putInt("initial_zoom", zoomLevel);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up only if init ran. init creates tileCache together with mapView, so both are
        // set here.
        if (this.mapView != null) {
            this.tileCache.destroy();
            this.mapView.getModel().mapViewPosition.destroy();
            this.mapView.destroy();
            AndroidGraphicFactory.clearResourceMemoryCache();
        }
    }

    public File getMapFile() {
        // The same path that onCreate checked; it depends on DIRECTORY_FILES having been set
        // there.
        File file = new File(PapeletaApplication.DIRECTORY_FILES + "/cuba.map");
        return file;
    }

    public XmlRenderTheme getRenderTheme() {
        XmlRenderTheme theme;
        try {
            // Only the value "Por defecto", which is also the default, loads the bundled asset
            // theme. Any other value uses the built-in OSMARENDER theme, which is also the
            // fallback when the asset cannot be read.
            String themePref = sharedPref.getString("map_theme", "Por defecto");
            Log.e("", themePref);
            switch (themePref) {
                case "Por defecto":
                    theme = new AssetsRenderTheme(this, "", "renderthemes/rendertheme-v4.xml");
                    break;
                default:
                    theme = InternalRenderTheme.OSMARENDER;
                    break;
            }
        } catch (IOException e) {
            theme = InternalRenderTheme.OSMARENDER;
        }
        return theme;
    }

    public void setupFragment(Fragment fragment) {
        // Every fragment except a SaveGraphDialog first clears the whole back stack. A
        // SaveGraphDialog is instead stacked on top, so pressing back returns to the fragment
        // beneath it.
        if (!(fragment instanceof SaveGraphDialog)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding the transaction to the back stack lets back undo the replace, and lets the next
        // call to setupFragment pop it.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void setupDataDirectory() {
        setupFragment(new DataDirectory());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and the returned Uri is just logged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Log.e("error file", "" + uri);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();

        // The toolbar's up arrow acts like back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            handled = true;
        } else if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            handled = true;
        } else if (id == R.id.load_route) {
            this.setupFragment(new RoutesFragment());
            handled = true;
        } else {
            // Any other item goes to the default handling.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
