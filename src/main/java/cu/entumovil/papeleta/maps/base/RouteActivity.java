package cu.entumovil.papeleta.maps.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.graphhopper.routing.util.EncodingManager;
import com.graphhopper.util.InstructionList;
import com.graphhopper.util.PointList;
import com.graphhopper.util.StopWatch;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.maps.base.db.Route;
import cu.entumovil.papeleta.maps.base.fragments.RoutesFragment;
import cu.entumovil.papeleta.maps.base.fragments.SaveGraphDialog;
import cu.entumovil.papeleta.maps.base.fragments.SearchResultFragment;
import cu.entumovil.papeleta.maps.base.utils.MyLocationOverlay2;
import cu.entumovil.papeleta.maps.base.utils.SpinnerImgAdapter;
import cu.entumovil.papeleta.utils.PapeletaApplication;

import java.util.List;
import java.util.Locale;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;

/**
 * Map screen that adds routing on top of MapActivity. It loads a GraphHopper graph, draws a route
 * between a green start flag and a red end flag, and speaks its length and time. It recalculates
 * when the location overlay reports leaving the route.
 */
public abstract class RouteActivity extends MapActivity implements
        TextToSpeech.OnInitListener, MyLocationOverlay2.OffRouteInterface,
        RoutesFragment.OnRouteSelected,SearchView.OnQueryTextListener,SearchResultFragment.OnLocationSelected{

    private static final int TIME_INTERVAL = 3500;
    protected ImageButton gpsButton;
    private Bitmap bitmap;
    private TextView distance;
    private TextView minutes;
    private long mBackPressed;

    private TextToSpeech tts;
    protected LatLong start;
    protected LatLong end;
    private GraphHopper hopper;

    String routeType;

    protected MyLocationOverlay2 myLocationOverlay;

    private InstructionList il;

    private Spinner sp;

    /**
     * Values passed as the GraphHopper vehicle. Their order matches the spinner images.
     */
    private String[] routeOptionArray = {"car", "foot", "bike"};


    private FloatingActionButton saveGraph;

    private volatile boolean prepareInProgress = false;
    private volatile boolean shortestPathRunning = false;
    protected String routeOption = "car";

    /**
     * Positions in the layer list of the green flag, the red flag and the route polyline; -1 means
     * none. They become wrong if layers below them are removed elsewhere.
     */
    protected int flagIndex = -1;
    protected int redFlagIndex = -1;
    /**
     * A layer position that clearRouteMarkers shifts down when it removes layers below it.
     */
    protected Integer toClean = -1;
    protected int indexPolygone = -1;
    protected boolean activateGPS = true;

    private boolean isRouteLoaded=false;
    boolean routeLoaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public String getRouteOption() {
        return routeOption;
    }

    /**
     * Toggles snapping and leaves activateGPS equal to the new state. Callers that need a fixed
     * result first set activateGPS to the opposite value: setting it to true and then calling this
     * always turns snapping off, and setting it to false always turns it on.
     */
    public void snapToLocationEnabled(){
        if(activateGPS) {
            activateGPS = false;
            gpsButton.setBackgroundResource(R.drawable.gpsapagado);
            if (myLocationOverlay != null) {
                myLocationOverlay.setSnapToLocationEnabled(false);
            }
        }else{
            activateGPS = true;
            gpsButton.setBackgroundResource(R.drawable.gpsencendido);
            if (myLocationOverlay != null) {
                myLocationOverlay.setSnapToLocationEnabled(true);
            }
        }
    }

    private void createTileRenderer(){
        MapDataStore mapData = new MapFile(getMapFile());
        tileRendererLayer = new TileRendererLayer(tileCache, mapData, mapView.getModel().mapViewPosition, false, true,
                true, AndroidGraphicFactory.INSTANCE) {
            @Override
            public boolean onLongPress(LatLong tapLatLong, Point thisXY, Point tapXY) {
                boolean handled = false;
                // Long presses are ignored while a fragment is on the back stack. Clearing
                // isRouteLoaded lets the save button appear for a route drawn by hand.
                if(getSupportFragmentManager().getBackStackEntryCount()==0) {
                    isRouteLoaded = false;
                    mapView.getModel().mapViewPosition.animateTo(tapLatLong);
                    handled = onMapTap(tapLatLong, thisXY, tapXY);
                }
                return handled;
            }

            @Override
            public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {

                // Any tap turns snapping off and lets the subclass clear its layers before the
                // normal tap handling runs.
                activateGPS = true;
                snapToLocationEnabled();
                cleanLayers();

                return super.onTap(tapLatLong, layerXY, tapXY);
            }
        };
        tileRendererLayer.setXmlRenderTheme(getRenderTheme());
        // At the bottom, so a renderer rebuilt on a later start stays below the other layers.
        mapView.getLayerManager().getLayers().add(0, tileRendererLayer);
    }

    protected void createLayers() throws Exception {

        // The first start creates the renderer, redraws saved data and creates the location
        // overlay. Later starts remove the old renderer, destroy it with its tile cache, and
        // rebuild them. The location overlay is created only once.
        if(tileRendererLayer==null) {

            createTileRenderer();

            recoverData();

            initializeLocationFollow();

        }else{
            mapView.getLayerManager().getLayers().remove(tileRendererLayer);
            tileRendererLayer.onDestroy();
            tileCache.destroy();
            createTileRenderer();
            recoverData();
        }
        initialMapPos();
    }

    /**
     * Abstract methods that redraw the points when the activity resume
     */
    public abstract void recoverData();
    public abstract void cleanLayers();

    /**
     * Create route button in a relative layout
     */
    private void createRouteButton(RelativeLayout parent) {
        FloatingActionButton routeButton = new FloatingActionButton(this);

        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        routeButton.setLayoutParams(params);
        routeButton.setId(R.id.create_route_button);
        routeButton.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_navigation_white_18dp)).getBitmap());
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationOverlay != null && myLocationOverlay.getLastLocation() != null) {
                    myLocationOverlay.enableMyLocation(true);
                    // Forces snapping on and routes from the last known location to place.
                    activateGPS = false;
                    snapToLocationEnabled();
                    onClickedRouteButton(new LatLong(myLocationOverlay.getLastLocation().getLatitude(), myLocationOverlay.getLastLocation().getLongitude()));
                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RouteActivity.this);
                    alertDialogBuilder.setMessage("No hemos obtenido su locación, por favor indique presionando el mapa donde usted se encuentra.");
                    alertDialogBuilder.setPositiveButton("Aceptar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialogBuilder.create().show();
                }
            }
        });
        parent.addView(routeButton);
    }

    private void prepareScreen(){

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        container.addView(relativeLayout);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        relativeLayout.addView(mapView, params);
        // The route button is added only when a place is set. saveGraph is positioned below it by
        // its id.
        if(place!=null) {
            createRouteButton(relativeLayout);
        }

        RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsButton.addRule(RelativeLayout.BELOW, R.id.create_route_button);
        paramsButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.create_route_button);

        saveGraph = new FloatingActionButton(this);

        saveGraph.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_save_white)).getBitmap());

        saveGraph.setVisibility(View.INVISIBLE);

        saveGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the button is visible, and hides it after saving.
                if(v.getVisibility()==View.VISIBLE) {
                    saveGraph();
                    v.setVisibility(View.INVISIBLE);
                }
            }
        });

        relativeLayout.addView(saveGraph,paramsButton);

        gpsButton = new ImageButton(this);

        gpsButton.setBackgroundResource(R.drawable.gpsencendido);

        gpsButton.setKeepScreenOn(true);

        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a fragment is on the back stack. When turning snapping on with the
                // GPS provider disabled, it also offers the location settings; snapping is toggled
                // either way.
                if(getSupportFragmentManager().getBackStackEntryCount()==0) {
                    if (!activateGPS) {
                        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            buildGPSDialog();
                        }
                    }
                    snapToLocationEnabled();
                }
            }
        });

        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the map while snapping is on turns snapping off, so the user can pan
                // without being pulled back. Returning false lets the map still handle the touch.
                if(activateGPS) {
                    activateGPS = true;
                    snapToLocationEnabled();
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams gpsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        gpsParams.setMargins(0, 0, 2, 0);
        gpsParams.addRule(RelativeLayout.CENTER_VERTICAL);
        gpsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        gpsButton.setLayoutParams(gpsParams);

        sp = new Spinner(this);

        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        sp.setLayoutParams(spinnerParams);

        // The spinner position indexes routeOptionArray, so these images must stay in the order
        // car, foot, bike.
        Integer[] image = new Integer[3];

        image[0] = R.drawable.carro;
        image[1] = R.drawable.a_pie;
        image[2] = R.drawable.bicicleta;

        SpinnerImgAdapter spinnerAdapter = new SpinnerImgAdapter(this, R.layout.spinner_op, image);

        sp.setAdapter(spinnerAdapter);

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Set in code to the vehicle already routed (a saved route): nothing to recompute.
                if (routeOptionArray[position].equals(routeOption))
                    return;
                routeOption = routeOptionArray[position];

                // With both ends set, the old polyline is removed by its index and the route is
                // recomputed for the new vehicle. The index is replaced when the new polyline is
                // added.
                if (start != null && end != null) {

                    Layers layers = mapView.getLayerManager().getLayers();

                    int size = layers.size();

                    if (indexPolygone != -1 && size > indexPolygone) {
                        Layer polygoneLayer = layers.get(indexPolygone);
                        if (polygoneLayer != null) {
                            layers.remove(polygoneLayer);
                        }
                    }
                    calcPath(start.latitude, start.longitude, end.latitude, end.longitude);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp.setBackgroundColor( getResources().getColor(R.color.black_transparent));

        distance = new TextView(this);

        distance.setTextSize(20);

        RelativeLayout.LayoutParams distanceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        distanceParams.setMargins(5, 0, 5, 0);
        distance.setLayoutParams(distanceParams);

        distance.setPadding(20, 20, 20, 0);

        distance.setTextColor(Color.WHITE);

        minutes = new TextView(this);

        LinearLayout.LayoutParams minutesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        minutes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        minutes.setLayoutParams(minutesParams);

        minutes.setPadding(20, 20, 20, 0);

        minutes.setTextColor(Color.WHITE);

        minutes.setTextSize(20);

        RelativeLayout.LayoutParams paramsHolder = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );

        RelativeLayout holder = new RelativeLayout(this);

        holder.setLayoutParams(paramsHolder);

        holder.setBackgroundColor( getResources().getColor(R.color.black_degradated));

        LinearLayout holder2 = new LinearLayout(this);

        holder2.setOrientation(LinearLayout.HORIZONTAL);
        holder2.addView(sp);
        holder2.addView(distance);
        holder2.addView(minutes);

        holder.addView(holder2);

        holder.addView(gpsButton);

        ((RelativeLayout.LayoutParams)holder.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM );

        relativeLayout.addView(holder);

        // Fixed height in pixels.
        sp.getLayoutParams().height = 80;


    }

    /**
     * The spinner's enabled state follows its visibility.
     */
    public void spVisible(int visible){
        if(sp!=null){
            sp.setVisibility(visible);
            if(visible == View.VISIBLE) {
                sp.setEnabled(true);
            }else{
                sp.setEnabled(false);
            }
        }
    }

    private void buildGPSDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.gps_setttings);
        builder.setMessage(message)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        d.dismiss();
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            // Cancelling the settings prompt turns snapping back off.
            public void onClick(DialogInterface d, int id) {
                activateGPS = true;
                snapToLocationEnabled();
                d.cancel();
            }
        })
        ;
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Closing hopper releases the loaded graph. Setting it to null makes isReady reject later
        // requests.
        if (hopper != null) {
            hopper.close();
            hopper = null;
        }
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void init(){
        super.init();

        loadGraphStorage();
        prepareScreen();
        // Hands the speech engine to an overlay that already exists.
        if (myLocationOverlay != null && tts != null) {
            myLocationOverlay.setTts(tts);
        }
        spVisible(View.VISIBLE);
    }


    protected void initializeLocationFollow(){
        Drawable drawable = getResources().getDrawable(R.drawable.marker_cluster);
        bitmap = AndroidGraphicFactory.convertToBitmap(drawable);
        myLocationOverlay = new MyLocationOverlay2(this,mapView.getModel().mapViewPosition, bitmap, tts);
        myLocationOverlay.enableMyLocation(true);

        // After this toggle, snapping starts off.
        activateGPS = true;
        snapToLocationEnabled();

        mapView.getLayerManager().getLayers().add(myLocationOverlay);
        setupVoice();
        myLocationOverlay.setTts(tts);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try{
            if(mapView!=null) createLayers();
        } catch (Exception e) {
            // A failure while building layers closes the screen, as a missing map file does.
            Log.e("", String.valueOf(e.getMessage()));
            Toast.makeText(this, getString(R.string.map_file_missing), Toast.LENGTH_LONG).show();
            this.onBackPressed();
        }
    }

    public void setupVoice() {
        if (tts == null)
            tts = new TextToSpeech(this, this);
    }

    /**
     * Routing is refused, with a toast, until loadGraphStorage has set hopper.
     */
    boolean isReady() {
        if (hopper != null)
            return true;
        if (prepareInProgress)
            logUser("Preparation still in progress");
        else
            logUser("Prepare finished but hopper not ready. This happens when there was an error while loading the files");
        return false;
    }

    void loadGraphStorage(){
        prepareInProgress = true;
        new GHAsyncTask<Void, Void, Path>() {

            @Override
            protected Path saveDoInBackground(Void... v) throws Exception {
                // The graph is configured and loaded in a local variable and stored in hopper only
                // after load returns. isReady therefore sees either null or a loaded graph, and a
                // failed load leaves hopper null.
                GraphHopper tmpHopp = new GraphHopper().forMobile();
                // Must list every value in routeOptionArray, because routeOption is passed as the
                // request vehicle.
                tmpHopp.setEncodingManager(new EncodingManager("car,foot,bike"));
                // With contraction hierarchies off, each request can choose its own weighting and
                // vehicle.
                tmpHopp.setCHEnable(false);

                tmpHopp.setGraphHopperLocation(PapeletaApplication.DIRECTORY_FILES);
                if (tmpHopp.load(PapeletaApplication.DIRECTORY_FILES))
                    hopper = tmpHopp;
                return null;
            }

            @Override
            protected void onPostExecute(Path path) {
                finishPrepare();
            }

            protected void onPostExecute(GHResponse resp) {
                if (!resp.hasErrors()) {
                    if (tts != null) {

                        if (!isRouteLoaded) {
                            saveGraph.setVisibility(View.VISIBLE);
                        }
                        double minutesValue;

                        String mn = "minutos";

                        minutesValue = Math.ceil((resp.getMillis() / 60000f));

                        if (Math.ceil((resp.getMillis() / 60000f)) < 2) {
                            mn = "minuto";
                        }
                        Log.e("tme", minutesValue + "");
                        if (minutesValue > 60) {
                            minutesValue = minutesValue / 60;
                            if (minutesValue >= 1) {
                                mn = "horas";
                            } else {
                                mn = "hora";
                            }
                        }

                        tts.speak("La ruta tiene " + String.format("%.2f", ((int) (resp.getDistance() / 100)) / 10f) + " kilómetros de largo, tiempo estimado: " + String.format("%.2f", minutesValue) + mn, TextToSpeech.QUEUE_ADD, null);

                        // Shows whole minutes rounded up, for example 61000 ms gives "2 min".
                        minutes.setText( String.format("%.0f", Math.ceil((resp.getMillis() / 60000f))) + " min");
                        distance.setText(String.format("%.2f", ((int) (resp.getDistance() / 100)) / 10f) + " km");
                    }

                    mapView.getLayerManager().getLayers().add(createPolyline(resp));
                    indexPolygone = mapView.getLayerManager().getLayers().size() - 1;
                }else{
                    logUser("No existen rutas para los puntos seleccionados");
                }
                shortestPathRunning = false;
            }
        }.execute();
    }

    private void finishPrepare() {
        prepareInProgress = false;
    }

    private Polyline createPolyline(GHResponse response) {
        Paint paintStroke = AndroidGraphicFactory.INSTANCE.createPaint();
        paintStroke.setStyle(Style.STROKE);
        paintStroke.setColor(Color.RED);
        paintStroke.setDashPathEffect(new float[] { 25, 15 });
        paintStroke.setStrokeWidth(8);
        Polyline line = new Polyline(paintStroke, AndroidGraphicFactory.INSTANCE);
        List<LatLong> geoPoints = line.getLatLongs();

        PointList tmp = response.getPoints();

        for (int i = 0; i < response.getPoints().getSize(); i++) {
            geoPoints.add(new LatLong(tmp.getLatitude(i), tmp.getLongitude(i)));
        }
        // The route points are also passed to the location overlay; this requires
        // myLocationOverlay to be set.
        myLocationOverlay.setPointList(tmp);
        return line;
    }

    /**
     * Calculates the route from the given point to the place
     */
    protected boolean onClickedRouteButton(LatLong tapLatLong) {
        // Requires place to be set, because place becomes the end point. Any earlier route and its
        // flags are cleared first.
        boolean handled = false;
        if (!isReady())
            return false;
        if (shortestPathRunning) {
            logUser("Cálculo de ruta todavía en proceso...");
            return false;
        }
        Layers layers = mapView.getLayerManager().getLayers();

        start = tapLatLong;
        routeLoaded = false;

        clearRouteMarkers();
        end = new LatLong(place.getLatitud(), place.getLongitud());
        Marker marker = createMarker(start, R.drawable.flag_green);
        if (marker != null) {
            layers.add(marker);
            flagIndex = layers.size() - 1;
        }

        // Set before calcPath so that further taps and button presses are rejected until
        // onPostExecute clears it.
        shortestPathRunning = true;

        logUser("Calculando ruta...");
        calcPath(start.latitude, start.longitude, end.latitude, end.longitude);
        handled =true;
        return handled;
    }

    protected boolean onMapTap(LatLong tapLatLong, org.mapsforge.core.model.Point layerXY, Point tapXY) {
        boolean handled = false;
        if (!isReady())
            return handled;
        if (shortestPathRunning) {
            logUser("Cálculo de ruta todavía en proceso...");
            return handled;
        }
        Layers layers = mapView.getLayerManager().getLayers();
        // Two-tap flow: the first tap places the green start flag, and the second places the red
        // end flag and starts the calculation. Any later tap starts over. When a place is set, the
        // first tap routes straight to it.
        if (start != null && end == null) {
            end = tapLatLong;
            shortestPathRunning = true;
            Marker marker = createMarker(tapLatLong, R.drawable.flag_red);
            if (marker != null) {
                layers.add(marker);
                redFlagIndex = layers.size() - 1;
            }
            logUser("Calculando ruta...");
            calcPath(start.latitude, start.longitude, end.latitude, end.longitude);
        } else {
            start = tapLatLong;
            end = null;
            routeLoaded = false;

            clearRouteMarkers();

            Marker marker = createMarker(start, R.drawable.flag_green);
            if (marker != null) {
                layers.add(marker);
                flagIndex = layers.size() - 1;
            }
            if(place!=null){
                onClickedRouteButton(new LatLong(start.getLatitude(),start.getLongitude()));
            }
        }

        handled = true;

        return handled;
    }

    /**
     * Removes the route polyline and both flags by their recorded indexes, and clears the
     * instructions, distance and time. Any exception is printed and swallowed, so cleanup can stop
     * partway.
     */
    public void clearRouteMarkers(){
        try {
            saveGraph.setVisibility(View.INVISIBLE);

            il = null;

            Layers layers = mapView.getLayerManager().getLayers();

            int size = layers.size();

            Layer polygoneLayer = null;
            Layer endLayer = null;
            Layer initLayer = null;

            // Each index is checked against the layer count and reset to -1 once its layer is
            // taken. size is lowered for every layer taken, which assumes the polyline was added
            // after both flags.
            if (indexPolygone != -1 && size > indexPolygone) {
                polygoneLayer = layers.get(indexPolygone);
                indexPolygone = -1;
                size--;
            }

            if (redFlagIndex != -1 && size > redFlagIndex) {
                endLayer = layers.get(redFlagIndex);
                redFlagIndex = -1;
                size--;
            }

            if (flagIndex != -1 && size > flagIndex) {
                initLayer = layers.get(flagIndex);
                flagIndex = -1;
            }

            // Each removed layer that sat below toClean shifts that position down by one. Example:
            // with toClean 5, the flags at 1 and 2 and the polyline at 3, the decrease is 3 and
            // toClean becomes 2.
            int decreaseToCleanIndex = 0;
            if(polygoneLayer!=null) {
                if (layers.indexOf(polygoneLayer) < toClean) {
                    decreaseToCleanIndex++;
                }
                layers.remove(polygoneLayer);
            }
            if(endLayer!=null) {
                if (layers.indexOf(endLayer) < toClean) {
                    decreaseToCleanIndex++;
                }
                layers.remove(endLayer);
            }
            if(initLayer!=null) {
                if (layers.indexOf(initLayer) < toClean) {
                    decreaseToCleanIndex++;
                }
                layers.remove(initLayer);
            }
            toClean = toClean - decreaseToCleanIndex;
            distance.setText("");
            minutes.setText("");

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void calcPath(final double fromLat, final double fromLon,
                         final double toLat, final double toLon) {
        // Refused, as a tap is, before the graph is loaded or after destroy.
        if (!isReady()) {
            shortestPathRunning = false;
            return;
        }
        try {
            new AsyncTask<Void, Void, GHResponse>() {

                @Override
                protected GHResponse doInBackground(Void... v) {
                    StopWatch sw = new StopWatch().start();
                    GHRequest req = new GHRequest(fromLat, fromLon, toLat, toLon);

                    req.setLocale("es");

                    // A route picked from the saved list keeps its own weighting. Otherwise the
                    // "route_type" preference is read, with "shortest" as the default.
                    if (!routeLoaded) {
                        routeType = sharedPref.getString("route_type", "shortest");
                        req.setWeighting(routeType);
                    } else {
                        req.setWeighting(routeType);
                    }
                    req.setVehicle(routeOption);

                    GHResponse resp;

                    resp = hopper.route(req);

                    if (!resp.hasErrors()) {
                        // Runs on the background thread. The instructions reach the overlay before
                        // the result is posted to the UI thread.
                        il = resp.getInstructions();
                        myLocationOverlay.setIl(il);
                    }

                    sw.stop().getSeconds();

                    return resp;
                }

                @Override
                protected void onPostExecute(GHResponse resp) {
                    Log.e("Calculando...","Calculando...");
                    if (!resp.hasErrors()) {
                        if (tts != null) {

                            if (!isRouteLoaded) {
                                saveGraph.setVisibility(View.VISIBLE);
                            }
                            double minutesValue;

                            String mn = "minutos";

                            // The time is rounded up to whole minutes, so 90000 ms gives 2. Above
                            // 60 minutes it is converted to hours: 5400000 ms gives 90 minutes,
                            // which becomes 1.5 "horas".
                            minutesValue = Math.ceil((resp.getMillis() / 60000f));

                            if (Math.ceil((resp.getMillis() / 60000f)) < 2) {
                                mn = "minuto";
                            }
                            Log.e("tme", minutesValue + "");

                            if (minutesValue > 60) {
                                minutesValue = minutesValue / 60;
                                if (minutesValue >= 1) {
                                    mn = "horas";
                                } else {
                                    mn = "hora";
                                }
                            }

                            // The distance is cut to whole 100 m before it is shown in km. For
                            // example, 12345 m gives 123, then 12.3, printed as "12.30".
                            tts.speak("La ruta tiene " + String.format("%.2f", ((int) (resp.getDistance() / 100)) / 10f) + " kilómetros de largo, tiempo estimado: " + String.format("%.2f", minutesValue) + mn, TextToSpeech.QUEUE_ADD, null);

                            // The replacements must run longest word first. Replacing "minuto"
                            // before "minutos" would leave "mnos", and replacing "hora" before
                            // "horas" would leave "hs".
                            minutes.setText(String.format("%.2f", minutesValue)+mn.replace("minutos","mn").replace("horas","h").replace("minuto","mn").replace("hora","h"));
                            distance.setText(String.format("%.2f", ((int) (resp.getDistance() / 100)) / 10f) + " km");
                        }

                        // The polyline is the newest layer, so its index is the last position. The
                        // spinner and clearRouteMarkers use this index to remove it.
                        mapView.getLayerManager().getLayers().add(createPolyline(resp));
                        indexPolygone = mapView.getLayerManager().getLayers().size() - 1;
                    }else{
                        logUser("No existen rutas para los puntos seleccionados");
                    }
                    // Cleared on both success and failure, so that taps and route requests are
                    // accepted again.
                    shortestPathRunning = false;
                }
            }.execute();
        }catch(Exception e){
            Log.e("ERROR",e.getMessage());
        }

    }

    private void logUser(String str) {
        Toast.makeText(RouteActivity.this,str, Toast.LENGTH_LONG).show();
    }

    /**
     * Create a marker of the specified resource
     */
    public Marker createMarker(LatLong p, int resource) {

        Drawable drawable = getResources().getDrawable(resource);
        Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(drawable);
        // The negative vertical offset lifts the bitmap by half its height, so its bottom edge
        // sits on the point.
        return new Marker(p, bitmap, 0, -bitmap.getHeight() / 2);

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is set when Spanish is available, with or without the country. Any
            // other result keeps the engine's default.
            int val = tts.isLanguageAvailable(new Locale("spa", "ESP"));
            if (val >= TextToSpeech.LANG_AVAILABLE) {
                tts.setLanguage(new Locale("spa", "ESP"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Route ends and markers are dropped on pause, so a resumed screen starts with no route.
        this.start=null;
        this.end=null;
        if (mapView != null){
            clearRouteMarkers();
            if (myLocationOverlay != null) {
                myLocationOverlay.disableMyLocation();
            }
        }
    }

    @Override
    public void onResume() {

        try {
            super.onResume();
            if(myLocationOverlay!=null) myLocationOverlay.enableMyLocation(false);
        }catch(Exception e){
            Log.e("Problem2","Problem2");
        }
    }

    public void recalculate(Location location){

        // Locations outside this box are ignored and cause no recalculation, and so is a route
        // whose end was cleared (a pause or a new start). Requires tts to be set.
        BoundingBox box = new BoundingBox(18.094, -83.035,24.036, -71.873);

        if(end != null && box.contains(new LatLong(location.getLatitude(),location.getLongitude()))) {

            start = new LatLong(location.getLatitude(), location.getLongitude());
            clearRouteMarkers();

            Marker startMarker = createMarker(start, R.drawable.flag_green);

            if (startMarker != null) {
                mapView.getLayerManager().getLayers().add(startMarker);
                flagIndex = mapView.getLayerManager().getLayers().size() - 1;
            }

            Marker endMarker = createMarker(end, R.drawable.flag_red);

            if (endMarker != null) {
                mapView.getLayerManager().getLayers().add(endMarker);
                redFlagIndex = mapView.getLayerManager().getLayers().size() - 1;
            }
            logUser("Recalculando ruta...");
            tts.speak("Recalculando ruta", TextToSpeech.QUEUE_ADD, null);
            calcPath(start.latitude, start.longitude, end.latitude, end.longitude);
        }
    }

    @Override
    public void onOffTheRoute(final Location location) {
        // When the "route_aut" preference is true (the default), the route is recalculated at
        // once; otherwise the user is asked.
        if(sharedPref.getBoolean("route_aut", true)){
            recalculate(location);
        } else {
            new AlertDialog.Builder(RouteActivity.this)
                    .setTitle("Recalculación")
                    .setMessage("Está fuera de ruta. Recalcular?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            recalculate(location);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }

    }

    public void saveGraph(){
        SaveGraphDialog dialog = new SaveGraphDialog();
        // Needs start and end to be set. The weighting stored here is read from the preference,
        // not from routeType.
        dialog.settledValues(start.latitude,start.longitude,end.latitude,end.longitude,sharedPref.getString("route_type", "shortest"),routeOption);
        setupFragment(dialog);
    }

    @Override
    public void onRouteSelected(Route route) {
        // Pops the whole back stack so the map is visible again.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        clearRouteMarkers();

        start = new LatLong(route.getFromLat(),route.getFromLon());
        mapView.getModel().mapViewPosition.setCenter(start);

        end = new LatLong(route.getToLat(),route.getToLon());

        Marker startMarker = createMarker(start, R.drawable.flag_green);
        mapView.getLayerManager().getLayers().add(startMarker);
        flagIndex = mapView.getLayerManager().getLayers().size() - 1;

        // Blocks taps while the saved route is being computed.
        shortestPathRunning = true;

        Marker endMarker = createMarker(end, R.drawable.flag_red);

        mapView.getLayerManager().getLayers().add(endMarker);
        redFlagIndex = mapView.getLayerManager().getLayers().size() - 1;
        logUser("Calculando ruta...");
        isRouteLoaded=true;
        routeType=route.getRouteType();
        routeOption=route.getTransport();
        // routeLoaded makes calcPath use routeType instead of the preference. isRouteLoaded keeps
        // the save button hidden for a route that is already saved.
        routeLoaded=true;

        // Sets the spinner to the saved transport; an unknown transport leaves it unchanged.
        // routeOption is set first, so any spinner callback sees the same vehicle.
        int pos = 0;
        for(String opt : routeOptionArray){
            if(opt.equals(routeOption)){
                sp.setSelection(pos);
                break;
            }
            pos++;
        }

        calcPath(start.latitude, start.longitude, end.latitude, end.longitude);

    }

    public MyLocationOverlay2 getMyLocationOverlay() {
        return this.myLocationOverlay;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(this);
        return shown;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Hides the keyboard before showing results. Returning false leaves the default handling
        // to the SearchView.
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        doSearch(query);
        return false;
    }

    private void doSearch(String query){
        // Turns snapping off so the search result is not pulled back to the user's position.
        activateGPS = true;
        snapToLocationEnabled();
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setQuery(query);
        setupFragment(fragment);
    }

    @Override
    public void onLocationSelected(cu.entumovil.papeleta.maps.base.db.Location location) {
        // The zoom is set before the animation, so the map moves to the result at close zoom.
        mapView.getModel().mapViewPosition.setZoomLevel((byte)22);
        mapView.getModel().mapViewPosition.animateTo(new LatLong(location.getLatitud(),location.getLongitud()));
    }
}
