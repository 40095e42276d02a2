/*
 * Tests the place search on the map activity. Submitting a query shows matches in
 * R.id.search_list. Picking one closes the list and centres the map on that place. A query that
 * matches only places without coordinates gives an empty list and shows the empty text. Each test
 * installs the sample data and opens the activity through RoutesFragmentTest.start.
 */
package cu.entumovil.papeleta.maps.base.fragments;

import android.view.View;
import android.widget.ListView;

import cu.entumovil.papeleta.MainMapActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.SampleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.model.MapViewPosition;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cu.entumovil.papeleta.maps.base.fragments.RoutesFragmentTest.find;
import static cu.entumovil.papeleta.maps.base.fragments.RoutesFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    private MainMapActivity activity;

    @Before
    public void setUp() throws Exception {
        SampleData.install(RuntimeEnvironment.getApplication());
        activity = RoutesFragmentTest.start();
    }

    private ListView search(String query) {
        // The query is submitted through the activity's listener method directly, without typing
        // into a SearchView; idling lets the result list appear.
        activity.onQueryTextSubmit(query);
        idle();
        return (ListView) activity.findViewById(R.id.search_list);
    }

    @Test
    public void listsMatchingPlacesAndMovesTheMapToThePickedOne() throws Exception {
        ListView list = search("teatro");
        assertEquals(3, list.getAdapter().getCount());
        // getItem returns the place name, so position 1 is the one clicked below.
        assertEquals("Teatro Mella", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        idle();
        assertNull(activity.findViewById(R.id.search_list));
        MapViewPosition position = find(activity.findViewById(R.id.container), MapView.class).getModel().mapViewPosition;
        // Polls every 50 ms for up to five seconds, so the test does not depend on the map having
        // reached the new centre when idle() returns. The loop stops early once the latitude is
        // within 1e-6.
        long end = System.currentTimeMillis() + 5000;
        while (Math.abs(position.getCenter().latitude - 23.129) > 1e-6 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(23.129, position.getCenter().latitude, 1e-6);
        assertEquals(-82.399, position.getCenter().longitude, 1e-6);
    }

    @Test
    public void showsTheEmptyTextWhenNoPlaceOnTheMapMatches() {
        // The only museum has no coordinates, so the map could not show it.
        ListView list = search("museo");
        assertEquals(0, list.getAdapter().getCount());
        // The empty text is checked by visibility only; the list itself still exists, with zero
        // rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty).getVisibility());
    }
}
