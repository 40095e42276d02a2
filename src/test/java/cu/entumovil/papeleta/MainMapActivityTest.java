/*
 * Robolectric tests of the map screen on the sample data. They cover the place markers of a
 * province or a place, marker popups and their actions, routes made by long presses or by public
 * calls, voice guidance from simulated GPS fixes, and the state kept across pause and stop. setUp
 * grants the location permissions and runs background tasks inline. start builds the activity and
 * finds its MapView. The touch helpers centre the map on a point, wait for the drawn frame to
 * catch up, and then send real down and up events through the view, so that taps and long presses
 * reach the layers as a user's would.
 */
package cu.entumovil.papeleta;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import cu.entumovil.papeleta.maps.base.SettingsActivity;
import cu.entumovil.papeleta.maps.base.db.Location;
import cu.entumovil.papeleta.maps.base.db.Route;
import cu.entumovil.papeleta.maps.base.fragments.SearchResultFragment;
import cu.entumovil.papeleta.maps.base.utils.MapaTuristicoMarker;
import cu.entumovil.papeleta.maps.base.utils.Utils;
import cu.entumovil.papeleta.ui.activities.PlaceActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.MapViewPosition;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config line puts CopyingBitmap in place of the default Bitmap shadow for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainMapActivityTest.CopyingBitmap.class)
public class MainMapActivityTest {

    /**
     * The popup is a view drawn into a bitmap (Utils.viewToBitmap), which copies the view's
     * drawing cache before that is recycled. A device copies a mutable bitmap there; Robolectric's
     * default bitmap hands back the source itself, so this copies it as a device does.
     */
    @Implements(Bitmap.class)
    public static class CopyingBitmap extends ShadowLegacyBitmap {
        /**
         * Only a full-size crop of a mutable source from 0,0 is copied, and the copy is immutable;
         * any other region, matrix or immutable source goes to the default shadow unchanged.
         */
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix m, boolean filter) {
            if (src.isMutable() && x == 0 && y == 0 && width == src.getWidth() && height == src.getHeight()) {
                return src.copy(src.getConfig(), false);
            }
            return ShadowLegacyBitmap.createBitmap(src, x, y, width, height, m, filter);
        }
    }

    // Street corners of the sample graph
    private static final LatLong A = new LatLong(23.1290, -82.4060);
    /**
     * A and B are the two ends of the route that route() draws by long presses.
     */
    private static final LatLong B = new LatLong(23.1410, -82.3920);
    /**
     * FAR lies off the A-B route, so a fix there counts as leaving the route, and no marker is hit
     * by a tap there, which is how tests close an open popup.
     */
    private static final LatLong FAR = new LatLong(23.1470, -82.3740);

    private Application app;
    /**
     * Kept so that tests can drive the lifecycle themselves, for example pause then resume, or
     * pause then stop.
     */
    private ActivityController<MainMapActivity> controller;
    private MainMapActivity activity;
    /**
     * null when the activity's view tree holds no MapView.
     */
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SampleData.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Background work (graph loading, markers, routes) runs at once; results post to the looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(MainMapActivity.class, intent).setup();
        activity = controller.get();
        idle();
        // The whole decor view is searched for the MapView, and the first one found is used.
        List<MapView> maps = views(activity.getWindow().getDecorView(), MapView.class, new ArrayList<MapView>());
        mapView = maps.isEmpty() ? null : maps.get(0);
    }

    /**
     * Province 1 is the one whose six sample places get markers in
     * provinceMapShowsThePlacesOfTheProvince.
     */
    private void startProvince() {
        start(new Intent(app, MainMapActivity.class).putExtra("idProvince", 1));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Layers layers() {
        return mapView.getLayerManager().getLayers();
    }

    /**
     * Keeps layer order, index 0 first, and includes subclasses; layers(Marker.class) therefore
     * also counts the place markers.
     */
    private <T> List<T> layers(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Layer layer : layers()) {
            if (type.isInstance(layer)) found.add(type.cast(layer));
        }
        return found;
    }

    /**
     * Depth-first walk that adds each matching view before its children and returns the same list
     * it was given.
     */
    private <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private <T extends View> T first(Class<T> type) {
        return views(activity.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
    }

    /**
     * Pixel of the point under the current projection; it matches what a finger hits only once the
     * drawn frame shows the same centre, which press(LatLong) waits for.
     */
    private Point pixels(LatLong at) {
        return mapView.getMapViewProjection().toPixels(at);
    }

    /** A finger on the map at the given point for the given time, the map centred there first. */
    private void press(LatLong at, long millis) {
        // A move animation still running would shift the centre again after it is set here, so it
        // is waited out first.
        settle();
        mapView.getModel().mapViewPosition.setCenter(at);
        // A finger lands on what is drawn: the frame buffer follows the centre in its own thread
        for (int i = 0; i < 500 && !at.equals(drawnCentre()); i++) {
            // Waits up to 500 rounds of 10 ms, about 5 s, and then presses anyway, whether or not
            // the frame has caught up.
            LockSupport.parkNanos(10000000L);
            idle();
        }
        press(pixels(at), millis);
    }

    private LatLong drawnCentre() {
        // null before the frame buffer has drawn anything, which keeps the loop above waiting.
        MapPosition drawn = mapView.getModel().frameBufferModel.getMapPosition();
        return drawn == null ? null : drawn.latLong;
    }

    private void press(Point p, long millis) {
        // Both events share the same down time, so the view takes them as one gesture. The looper
        // is advanced by millis between them, which is what tells a tap (50 ms) from a long press
        // (1000 ms) in tap and longPress.
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, (float) p.x, (float) p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                (float) p.x, (float) p.y, 0));
        // A further 500 ms lets the messages that the gesture posted, such as tap handling and
        // redraws, run before the test checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits for the map's moving animation (animateTo, a thread of its own) to end. */
    private static void settle() {
        boolean moving = true;
        for (int i = 0; moving && i < 200; i++) {
            LockSupport.parkNanos(20000000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            moving = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    // MapViewPosition$1 is the first anonymous class inside MapViewPosition, which
                    // the move animation runs in. Any thread stack with a frame of it means the
                    // map is still moving; the wait gives up after 200 rounds.
                    moving |= frame.getClassName().equals(MapViewPosition.class.getName() + "$1");
                }
            }
        }
    }

    private void tap(LatLong at) {
        press(at, 50);
    }

    private void longPress(LatLong at) {
        press(at, 1000);
    }

    private ShadowTextToSpeech speech() {
        // The TextToSpeech that the screen created last; its shadow records every text spoken.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private void fix(LatLong at) {
        fix(at, 0);
    }

    /** A GPS fix at the point, moving at the speed in m/s. */
    private void fix(LatLong at, float speed) {
        // Updates are asked for once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The fix carries the current wall-clock and elapsed-realtime times; speed is in metres
        // per second, the unit Location.setSpeed uses.
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered through the shadow LocationManager to the listeners registered for updates;
        // idle then runs whatever they posted, such as speech, toasts and route work.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /**
     * Compares latitudes as exact doubles, so callers pass the values exactly as stored in the
     * sample data, such as 23.129; returns null when no marker matches.
     */
    private MapaTuristicoMarker markerAt(double latitude) {
        for (MapaTuristicoMarker marker : layers(MapaTuristicoMarker.class)) {
            if (marker.getLatLong().latitude == latitude) return marker;
        }
        return null;
    }

    /**
     * A tolerance of 1e-4 degrees is about 11 m of latitude.
     */
    private void assertNear(LatLong expected, LatLong actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-4);
        assertEquals(expected.longitude, actual.longitude, 1e-4);
    }

    /** The route between A and B by two long presses. */
    private Polyline route() {
        longPress(A);
        // After the first long press there is exactly one marker besides the place markers.
        assertEquals(1, layers(Marker.class).size() - layers(MapaTuristicoMarker.class).size());
        longPress(B);
        // The route's result is posted to the main looper, so the looper is idled before the
        // polylines are read.
        idle();
        List<Polyline> lines = layers(Polyline.class);
        assertEquals(1, lines.size());
        return lines.get(0);
    }

    @Test
    public void provinceMapShowsThePlacesOfTheProvince() {
        startProvince();
        // Places 1, 2, 3, 4, 5 and 8 of La Habana; place 6 has no coordinates, 7 is in Matanzas
        List<MapaTuristicoMarker> markers = layers(MapaTuristicoMarker.class);
        assertEquals(6, markers.size());
        for (double latitude : new double[]{23.138, 23.129, 23.135, 23.123, 23.141, 23.1305}) {
            assertNotNull(markerAt(latitude));
        }
        // The province map opens centred on (23.1375, -82.39) at zoom 16; setSettingLocation(0) in
        // publicCallsPlaceFlagsRouteAndMoveTheMap returns to the same centre.
        assertNear(new LatLong(23.1375, -82.39), mapView.getModel().mapViewPosition.getCenter());
        assertEquals(16, mapView.getModel().mapViewPosition.getZoomLevel());
    }

    @Test
    public void placeMapIsCentredOnThePlaceWithItsOwnMarker() {
        // Stores province 2, the value that MainActivityTest shows is sent as idProvince 1, the
        // province that place 1 belongs to.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("province", 2).commit();
        start(new Intent(app, MainMapActivity.class).putExtra(PlaceActivity.PLACE, 1));
        assertNear(new LatLong(23.138, -82.3885), mapView.getModel().mapViewPosition.getCenter());
        // The place's own marker (its second icon) comes last, and the place is not drawn twice
        assertEquals(6, layers(MapaTuristicoMarker.class).size());
        Marker own = (Marker) layers().get(layers().size() - 1);
        assertNear(new LatLong(23.138, -82.3885), own.getLatLong());
        assertEquals(Utils.bitmaps2[0], own.getBitmap());
        // The route button is present when the map was opened for a place.
        assertNotNull(activity.findViewById(R.id.create_route_button));
    }

    @Test
    public void withoutTheMapFileTheScreenClosesWithAToast() throws Exception {
        // An empty directory set as the data directory leaves the map file missing; the activity
        // shows the toast and finishes, and start leaves mapView null.
        File empty = Files.createTempDirectory("nomap").toFile();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("directory", empty.getPath()).commit();
        startProvince();
        assertEquals(app.getString(R.string.map_file_missing), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnMarkerShowsItsPopupAndTheActionsLeadToThePlace() {
        startProvince();
        // The marker at 23.129 belongs to place 2, as the see-more intent below shows.
        MapaTuristicoMarker marker = markerAt(23.129);
        org.mapsforge.core.graphics.Bitmap iconBitmap = marker.getBitmap();
        tap(marker.getLatLong());
        // The popup replaces the icon, on top of the other layers, and is recorded for cleaning
        assertNotEquals(iconBitmap, marker.getBitmap());
        assertEquals(layers().size() - 1, layers().indexOf(marker));
        assertEquals(layers().size() - 1, (int) activity.getToClean());

        // The popup's bottom edge sits on the place, because its vertical offset is minus half its
        // height, so half its height above the place's pixel is the popup's centre. This second
        // tap hits the open popup and opens the actions dialog.
        Point popup = pixels(marker.getLatLong());
        press(new Point(popup.x, popup.y - marker.getBitmap().getHeight() / 2), 50);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(actions.isShowing());
        assertEquals(app.getString(R.string.see_more), actions.getListView().getAdapter().getItem(0));
        // Item 0 is see more, which starts PlaceActivity with the place's id.
        shadowOf(actions).clickOnItem(0);
        Intent place = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(2, place.getIntExtra(PlaceActivity.PLACE, -1));

        // A tap elsewhere on the map closes the popup
        tap(FAR);
        // Closing the popup puts back the same icon bitmap object the marker had before.
        assertEquals(iconBitmap, marker.getBitmap());
    }

    /**
     * changeVisibility(1) moves another layer to the front, so the index that setToClean recorded
     * no longer points at the popup's marker. The test has no assertion: it passes as long as the
     * tap on FAR that closes the popup throws nothing.
     */
    @Test
    public void tapAfterTheLayersMovedUnderAnOpenPopupDoesNotFail() {
        startProvince();
        tap(markerAt(23.129).getLatLong());
        // The position overlay brought to the front takes the popup's recorded place
        activity.changeVisibility(1);
        tap(FAR);
    }

    @Test
    public void twoLongPressesMakeARouteThatIsShownSpokenAndSavable() {
        startProvince();
        route();
        Spinner vehicles = first(Spinner.class);
        ViewGroup bar = (ViewGroup) vehicles.getParent();
        // The bar is the vehicle spinner's parent: child 1 shows the distance with two decimals
        // and km, and child 2 shows the time with two decimals followed by mn or h.
        assertTrue(((TextView) bar.getChildAt(1)).getText().toString().matches("\\d+\\.\\d\\d km"));
        assertTrue(((TextView) bar.getChildAt(2)).getText().toString().matches("\\d+\\.\\d\\d(mn|h)"));
        assertTrue(speech().getLastSpokenText().startsWith("La ruta tiene "));
        FloatingActionButton save = first(FloatingActionButton.class);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        idle();
        // After a click the save button turns INVISIBLE, and a fragment opens in container.
        assertEquals(View.INVISIBLE, save.getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void aNewRouteAfterASavedOneFollowsTheSetting() {
        startProvince();
        // Saved as fastest, A to B by car takes 4 minutes; the setting's shortest takes 6
        activity.onRouteSelected(new Route(A.latitude, A.longitude, B.latitude, B.longitude, "Casa", "fastest", "car"));
        // onRouteSelected uses the saved route's own weighting and vehicle, giving 4.00mn; route()
        // afterwards uses the weighting from the settings, giving 6.00mn.
        idle();
        TextView minutes = (TextView) ((ViewGroup) first(Spinner.class).getParent()).getChildAt(2);
        assertEquals("4.00mn", minutes.getText().toString());
        route();
        assertEquals("6.00mn", minutes.getText().toString());
    }

    @Test
    public void withoutTheGraphARouteIsRefusedWithAMessage() throws Exception {
        // Only the map file and the database are copied into a new directory, so the routing graph
        // is not there; the toast starts with the routing error text and no polyline is added.
        File dir = Files.createTempDirectory("nograph").toFile();
        for (String name : new String[]{"cuba.map", "papeleta.sqlite"}) {
            Files.copy(new File(SampleData.directory(), name).toPath(), new File(dir, name).toPath());
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("directory", dir.getPath()).commit();
        startProvince();
        activity.onRouteSelected(new Route(A.latitude, A.longitude, B.latitude, B.longitude, "Casa", "fastest", "car"));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Prepare finished but hopper not ready"));
        assertTrue(layers(Polyline.class).isEmpty());
    }

    @Test
    public void anotherVehicleRecomputesTheRoute() {
        startProvince();
        // Spinner position 1 selects foot; the route is computed again as a different Polyline
        // object that replaces the old one, and it is spoken again.
        Polyline byCar = route();
        int spoken = speech().getSpokenTextList().size();
        first(Spinner.class).setSelection(1);
        idle();
        assertEquals("foot", activity.getRouteOption());
        List<Polyline> lines = layers(Polyline.class);
        assertEquals(1, lines.size());
        assertNotEquals(byCar, lines.get(0));
        assertTrue(speech().getSpokenTextList().size() > spoken);
    }

    @Test
    public void routeButtonRoutesFromTheGpsFixToThePlace() {
        // The map is opened for place 1 before any GPS fix has arrived.
        start(new Intent(app, MainMapActivity.class).putExtra(PlaceActivity.PLACE, 1));
        View button = activity.findViewById(R.id.create_route_button);
        // No fix yet: a dialog asks for the position
        button.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(layers(Polyline.class).isEmpty());

        // After a fix at A, the route starts at A and ends within 0.004 degrees of place 1, near
        // its point but not exactly on it.
        fix(A);
        button.performClick();
        idle();
        Polyline line = layers(Polyline.class).get(0);
        assertNear(A, line.getLatLongs().get(0));
        LatLong last = line.getLatLongs().get(line.getLatLongs().size() - 1);
        assertEquals(23.138, last.latitude, 0.004);
        assertEquals(-82.3885, last.longitude, 0.004);
    }

    @Test
    public void gpsButtonFollowsThePositionAndOffersTheSettingsWhenGpsIsOff() {
        startProvince();
        ImageButton gps = null;
        // The GPS button is taken as the last ImageButton in the view tree that is not a
        // FloatingActionButton.
        for (ImageButton button : views(activity.getWindow().getDecorView(), ImageButton.class, new ArrayList<ImageButton>())) {
            if (!(button instanceof FloatingActionButton)) gps = button;
        }
        LatLong centre = mapView.getModel().mapViewPosition.getCenter();
        // Following starts off: a fix does not move the map
        fix(A);
        assertNear(centre, mapView.getModel().mapViewPosition.getCenter());
        // The first click turns following on, so the fix at B moves the map there; the second
        // click turns it off, so the fix at A leaves the map on B.
        gps.performClick();
        fix(B);
        assertNear(B, mapView.getModel().mapViewPosition.getCenter());
        gps.performClick();
        fix(A);
        assertNear(B, mapView.getModel().mapViewPosition.getCenter());

        // With the GPS provider disabled, a click shows a dialog with the gps_setttings message,
        // and its positive button starts the location source settings.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_setttings), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void nextTurnIsSpokenNearItAndLeavingTheRouteRecalculatesOrAsks() {
        startProvince();
        route();
        // North on Calle Paseo, 55 m before the right turn into Calle Línea
        fix(new LatLong(23.1405, -82.406));
        assertEquals("gire a la derecha por Calle Línea", speech().getLastSpokenText());
        assertEquals("gire a la derecha por Calle Línea", ShadowToast.getTextOfLatestToast());

        // route_aut on (default): recalculated from the new position
        fix(FAR);
        // route_aut is on by default, so leaving the route speaks the recalculation and then, once
        // idle, draws a new polyline that starts at the fix.
        assertTrue(speech().getSpokenTextList().contains("Recalculando ruta"));
        idle();
        assertNear(FAR, layers(Polyline.class).get(0).getLatLongs().get(0));

        // With route_aut off, leaving the route asks in a dialog instead of recalculating.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("route_aut", false).commit();
        fix(A);
        assertEquals("Está fuera de ruta. Recalcular?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void atSpeedATurnIsSpokenFromFartherAway() {
        // route_velocity turns on the speed-dependent distance at which a turn is announced.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("route_velocity", true).commit();
        startProvince();
        route();
        // 55 m before the turn at 15 m/s (54 km/h): a car hears it from 70 m
        fix(new LatLong(23.1405, -82.406), 15);
        assertEquals("gire a la derecha por Calle Línea", speech().getLastSpokenText());
    }

    /**
     * A pause then resume clears the route, so the fix at FAR finds no route to leave and nothing
     * is drawn again.
     */
    @Test
    public void leavingARouteThatAPauseClearedRecalculatesNothing() {
        startProvince();
        route();
        controller.pause().resume();
        fix(FAR);
        assertTrue(layers(Polyline.class).isEmpty());
    }

    @Test
    public void publicCallsPlaceFlagsRouteAndMoveTheMap() {
        // Without a fix, gpsToMark shows no_route_posibility and adds no marker; after the fix at
        // A it adds a marker at A as the last layer.
        startProvince();
        int flags = layers(Marker.class).size();
        activity.gpsToMark();
        assertEquals(app.getString(R.string.no_route_posibility), ShadowToast.getTextOfLatestToast());
        assertEquals(flags, layers(Marker.class).size());

        fix(A);
        activity.gpsToMark();
        Marker green = (Marker) layers().get(layers().size() - 1);
        assertNear(A, green.getLatLong());

        // From the fix to a place, as the marker's route action does
        Location place = new Location(4, "Cine Yara", 23.123, -82.392);
        // gpsToLocation followed by onLocationRouteSelected is the same order the marker's
        // route-from-GPS action uses.
        activity.gpsToLocation(place);
        activity.onLocationRouteSelected(place);
        idle();
        assertEquals(1, layers(Polyline.class).size());
        // The map moves to the place by animating on its own thread, so settle is needed before
        // the centre is checked.
        settle();
        assertNear(new LatLong(23.123, -82.392), mapView.getModel().mapViewPosition.getCenter());

        activity.setSettingLocation(0);
        assertNear(new LatLong(23.1375, -82.39), mapView.getModel().mapViewPosition.getCenter());

        activity.startSettings();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A new long press at A clears the route's layers while a popup is open; the tap on FAR must
     * still close that popup and give back its icon.
     */
    @Test
    public void routeClearedBelowAnOpenPopupKeepsItsIndex() {
        startProvince();
        route();
        MapaTuristicoMarker marker = markerAt(23.129);
        org.mapsforge.core.graphics.Bitmap icon = marker.getBitmap();
        tap(marker.getLatLong());
        // The new start clears the flags and the polyline below the popup, then a tap closes it
        longPress(A);
        tap(FAR);
        assertEquals(icon, marker.getBitmap());
    }

    @Test
    public void searchFromTheMenuShowsTheResults() {
        startProvince();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Submitting a query from the toolbar's action_search opens SearchResultFragment in
        // container.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Teatro", true);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchResultFragment);
    }

    /**
     * After stop, restart and resume, the tile renderer layer is again at index 0, below every
     * other layer, the position overlay included.
     */
    @Test
    public void theMapComesBackBelowThePositionWhenTheScreenReturns() {
        startProvince();
        controller.pause().stop().restart().resume();
        idle();
        assertTrue(layers().get(0) instanceof TileRendererLayer);
    }

    /**
     * Stopping saves the map centre as the floats initial_lat and initial_lon, and the zoom level
     * as initial_zoom, in the default preferences.
     */
    @Test
    public void positionIsSavedOnStop() {
        startProvince();
        mapView.getModel().mapViewPosition.setCenter(B);
        controller.pause().stop();
        assertEquals(B.latitude, PreferenceManager.getDefaultSharedPreferences(app).getFloat("initial_lat", 0), 1e-4);
        assertEquals(B.longitude, PreferenceManager.getDefaultSharedPreferences(app).getFloat("initial_lon", 0), 1e-4);
        assertEquals(16, PreferenceManager.getDefaultSharedPreferences(app).getInt("initial_zoom", 0));
    }
}
