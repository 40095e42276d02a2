/*
 * Tests the place screen, which is opened with a place id under PlaceActivity.PLACE and an empty
 * favorites string. Place 1 shows every field and opens the map and share. Place 3 lists only its
 * events from today on, and each tapped event opens EventActivity and finishes this screen. Place
 * 6 has no coordinates, and with its event links deleted it shows the empty text.
 */
package cu.entumovil.papeleta.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cu.entumovil.papeleta.*;
import cu.entumovil.papeleta.database.DBUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import android.support.v7.widget.RecyclerView;
import java.util.*;


@RunWith(RobolectricTestRunner.class)
public class PlaceActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SampleData.install(app);
        Robolectric.setupActivity(MainActivity.class);
    }

    private PlaceActivity open(int place) {
        return Robolectric.buildActivity(PlaceActivity.class, new Intent(app, PlaceActivity.class)
                .putExtra(PlaceActivity.PLACE, place).putExtra("favorites", "")).setup().get();
    }

    private static String text(PlaceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(PlaceActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String html(PlaceActivity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsEveryFieldAndOpensTheMapAndShare() {
        PlaceActivity a = open(1);
        assertEquals("Gran Teatro de La Habana", text(a, R.id.title));
        assertNotNull(((ImageView) a.findViewById(R.id.header)).getDrawable());
        assertEquals(View.VISIBLE, visibility(a, R.id.layout_place));
        assertEquals("Paseo del Prado 458", text(a, R.id.address));
        assertEquals("+53 7 8613077", text(a, R.id.phone));
        assertTrue(html(a, R.id.webSite).contains("<a href='http://teatro.example.cu'>"));
        assertTrue(html(a, R.id.description).contains("Sede del ballet y de la ópera."));

        assertEquals(View.VISIBLE, visibility(a, R.id.event_map_icon));
        // Both the map icon and the address open the map for place 1.
        for (int id : new int[]{R.id.event_map_icon, R.id.address}) {
            a.findViewById(id).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(MainMapActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra(PlaceActivity.PLACE, -1));
            // The map intent carries exactly NEW_TASK and CLEAR_TASK and no other flag, so the map
            // starts a fresh task.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        }

        a.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text follows the pattern "Visita <name>: <page> (guía en <download page>)".
        assertEquals("Visita Gran Teatro de La Habana: http://cartelera.example.cu/lugar/gran-teatro"
                + " (guía en http://cartelera.example.cu/descargas)", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listsItsEventsFromTodayEachOpeningTheEvent() {
        PlaceActivity a = open(3);
        // Place 3 lacks an image, phone, email and website, and has events, so the empty text is
        // hidden too.
        for (int id : new int[]{R.id.header, R.id.phone, R.id.email, R.id.webSite, R.id.txt_background_text})
            assertEquals(View.GONE, visibility(a, id));

        RecyclerView list = (RecyclerView) a.findViewById(R.id.event_list);
        // The TreeSet sorts ids as strings, which gives "13", "15", "2" whatever order the list
        // uses.
        Set<String> ids = new TreeSet<>();
        // Reads each row through getChildAt, so every adapter item must be laid out as a child.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.event_id)).getText().toString());
        assertEquals("[13, 15, 2]", ids.toString()); // not 17, which is past

        list.getChildAt(1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        Object[] event = (Object[]) intent.getSerializableExtra(EventActivity.EVENT_SELECTED);
        // Column 0 of the row passed to EventActivity equals the id shown in the tapped child.
        assertEquals(((TextView) list.getChildAt(1).findViewById(R.id.event_id)).getText(), event[0]);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutCoordinatesOrEventsHidesTheMapAndShowsTheEmptyText() throws Exception {
        // Deletes place 6's rows in the event-place link table with raw SQL, so the place is left
        // with no events.
        DBUtils.getDbHelper(app).getHecho_lugarDao().executeRaw("DELETE FROM hecho_lugar WHERE lugar_id = 6");
        PlaceActivity a = open(6);
        assertEquals(View.GONE, visibility(a, R.id.event_map_icon));
        // Without coordinates, the address is not a link to the map either: clicking it starts
        // nothing.
        a.findViewById(R.id.address).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        assertEquals(View.GONE, visibility(a, R.id.event_list));
        assertEquals(View.GONE, visibility(a, R.id.txt_bilboard_activities));
        assertEquals(View.VISIBLE, visibility(a, R.id.txt_background_text));
        // The empty message is loaded as HTML into the background WebView, while the list and its
        // heading are hidden.
        assertTrue(html(a, R.id.txt_background_text).contains("Este lugar no tiene eventos próximos."));
    }
}
