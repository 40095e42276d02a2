/*
 * Tests for saving, listing, loading and renaming routes on the map activity. They check the
 * results against the app database's route table through an ORMLite Dao. setUp installs the sample
 * data before taking the Dao, so both use the same database. The static start, idle and find
 * helpers are also used by the other map tests, which all open the activity through start so that
 * background work finishes inline.
 */
package cu.entumovil.papeleta.maps.base.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.j256.ormlite.dao.Dao;

import cu.entumovil.papeleta.MainMapActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.SampleData;
import cu.entumovil.papeleta.database.DBUtils;
import cu.entumovil.papeleta.maps.base.db.Route;

import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoutesFragmentTest {

    private MainMapActivity activity;
    private Dao<Route, Integer> dao;

    @Before
    public void setUp() throws Exception {
        SampleData.install(RuntimeEnvironment.getApplication());
        dao = DBUtils.getDbHelper(RuntimeEnvironment.getApplication()).getRouteDao();
    }

    /** Opens the map screen on the sample data, as the app does. */
    static MainMapActivity start() {
        // The graph, the markers and the route are computed in AsyncTasks: run them at once.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            // Each task runs on the calling thread, so its background part finishes before setup()
            // returns. The results it posts to the main looper still need the idle() that follows.
            public void execute(Runnable r) {
                r.run();
            }
        });
        MainMapActivity activity = Robolectric.buildActivity(MainMapActivity.class, new Intent()).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the class in the map screen. */
    static <T> T find(View view, Class<T> type) {
        // A depth-first, pre-order search: the given view is tested before its children, and the
        // first match wins. It returns null when nothing matches. A view that is not a ViewGroup
        // fails the loop test at once.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private <T> T layer(Class<T> type) {
        // Walks the MapView's layers in stacking order and returns the first instance of the
        // class, or null.
        for (Layer layer : find(activity.findViewById(R.id.container), MapView.class).getLayerManager().getLayers()) {
            if (type.isInstance(layer)) {
                return type.cast(layer);
            }
        }
        return null;
    }

    private void openSavedRoutes() throws Exception {
        // The route is stored before start(), so the list the menu opens already contains it. The
        // last two strings are kept as given; the load test expects "foot" to select spinner
        // position 1.
        dao.create(new Route(23.129, -82.399, 23.141, -82.378, "Al Vedado", "fastest", "foot"));
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.load_route);
        idle();
    }

    @Test
    public void savesComputedRouteUnderTheGivenName() throws Exception {
        activity = start();
        TileRendererLayer map = layer(TileRendererLayer.class);
        // The two long presses on the tile layer set start and end at the same points as the
        // stored sample route. After idling, the computed route makes the floating button visible.
        map.onLongPress(new LatLong(23.129, -82.399), null, null);
        map.onLongPress(new LatLong(23.141, -82.378), null, null);
        idle();
        FloatingActionButton saveGraph = find(activity.findViewById(R.id.container), FloatingActionButton.class);
        assertEquals(View.VISIBLE, saveGraph.getVisibility());
        saveGraph.performClick();
        idle();

        View save = activity.findViewById(R.id.save_button1);
        save.performClick();
        // An empty name is refused with a toast, and countOf stays 0, so nothing was written.
        assertEquals("Debe escribir un nombre", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.countOf());

        ((EditText) activity.findViewById(R.id.route_n)).setText("Casa");
        save.performClick();
        idle();
        List<Route> routes = dao.queryForAll();
        assertEquals(1, routes.size());
        assertEquals("Casa", routes.get(0).getName());
        // Doubles are compared with a tolerance of 1e-9, because the value has gone through the
        // database.
        assertEquals(23.141, routes.get(0).getToLat(), 1e-9);
        // The stored transport is "car" even though the test never touches the vehicle spinner.
        assertEquals("car", routes.get(0).getTransport());
        // The name field's disappearance shows the save dialog closed after a successful save.
        assertNull(activity.findViewById(R.id.route_n));
    }

    @Test
    public void listsSavedRoutesAndLoadsTheTappedOne() throws Exception {
        openSavedRoutes();
        ListView list = (ListView) activity.findViewById(R.id.routes_list);
        // Only the route's name is listed: getItem returns the string, not the Route.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Al Vedado", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        idle();
        assertNull(activity.findViewById(R.id.routes_list));
        // one route, though its vehicle moves the spinner
        int lines = 0;
        // All Polyline layers are counted here, not just the first one that layer() would return.
        for (Layer layer : find(activity.findViewById(R.id.container), MapView.class).getLayerManager().getLayers()) {
            if (layer instanceof Polyline) lines++;
        }
        assertEquals(1, lines);
        // The route's own vehicle: foot.
        assertEquals(1, find(activity.findViewById(R.id.container), Spinner.class).getSelectedItemPosition());
    }

    @Test
    public void renamesSavedRouteAndListsTheNewName() throws Exception {
        openSavedRoutes();
        ListView list = (ListView) activity.findViewById(R.id.routes_list);
        // The long-click listener is called directly, with a null view and position 0; it opens
        // the name dialog filled with the current name.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        EditText name = (EditText) activity.findViewById(R.id.route_n);
        assertEquals("Al Vedado", name.getText().toString());

        name.setText("Al Malecon");
        activity.findViewById(R.id.save_button1).performClick();
        idle();
        assertEquals("Al Malecon", dao.queryForAll().get(0).getName());
        // The list is looked up again after saving rather than reused, so the assertion reads
        // whatever list is on screen now.
        list = (ListView) activity.findViewById(R.id.routes_list);
        assertEquals("Al Malecon", list.getAdapter().getItem(0));
    }
}
