/*
 * Tests the artist screen, which is opened with an artist id under ArtistActivity.ARTIST and an
 * empty "favorites" string. setUp installs the sample data and sets up MainActivity before each
 * test opens an artist. Artist 1 has every field and two events. Artist 4 has no events and is
 * missing its image, phone and website. Web-backed fields are read from the last HTML loaded into
 * their WebView.
 */
package cu.entumovil.papeleta.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cu.entumovil.papeleta.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import android.support.v7.widget.RecyclerView;


@RunWith(RobolectricTestRunner.class)
public class ArtistActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SampleData.install(app);
        Robolectric.setupActivity(MainActivity.class);
    }

    private ArtistActivity open(int artist) {
        return Robolectric.buildActivity(ArtistActivity.class, new Intent(app, ArtistActivity.class)
                .putExtra(ArtistActivity.ARTIST, artist).putExtra("favorites", "")).setup().get();
    }

    private static String html(ArtistActivity a, int id) {
        // Only the last loadDataWithBaseURL call is recorded; a WebView filled another way would
        // give a null result here.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static int visibility(ArtistActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void showsEveryFieldItsEventsAndShare() {
        ArtistActivity a = open(1);
        assertEquals("Compañía Acosta Danza", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.header)).getDrawable());
        assertEquals("+53 7 8331111", ((TextView) a.findViewById(R.id.phone)).getText().toString());
        assertEquals("danza@example.cu", ((TextView) a.findViewById(R.id.email)).getText().toString());
        for (int id : new int[]{R.id.label_phone, R.id.label_email, R.id.label_webSite})
            assertEquals(View.VISIBLE, visibility(a, id));
        assertTrue(html(a, R.id.webSite).contains("<a href='http://danza.example.cu'>"));
        assertTrue(html(a, R.id.description).contains("Compañía de danza contemporánea y ballet."));

        RecyclerView list = (RecyclerView) a.findViewById(R.id.event_list);
        // Artist 1 has two events. The first child is tapped, and its id may be "1" or "11",
        // because the test does not fix their order.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // The tapped event opens EventActivity with its whole database row as a serializable
        // array, and the artist screen finishes itself.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        Object[] event = (Object[]) intent.getSerializableExtra(EventActivity.EVENT_SELECTED);
        assertTrue(event[0].equals("1") || event[0].equals("11"));
        assertTrue(a.isFinishing());

        a.findViewById(R.id.img_share).performClick();
        // The share button starts a chooser, so the text lives in the send intent wrapped in
        // EXTRA_INTENT. It follows the pattern "Sigue a <name>: <page> (guía en <download page>)".
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sigue a Compañía Acosta Danza: http://cartelera.example.cu/artista/acosta-danza"
                + " (guía en http://cartelera.example.cu/descargas)", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutEventsShowsTheEmptyTextAndHidesMissingFields() {
        ArtistActivity a = open(4);
        // A missing field hides its label together with its value. The email, which artist 4 has,
        // keeps its label.
        for (int id : new int[]{R.id.header, R.id.phone, R.id.label_phone, R.id.webSite, R.id.label_webSite,
                R.id.event_list, R.id.txt_bilboard_activities})
            assertEquals(View.GONE, visibility(a, id));
        for (int id : new int[]{R.id.label_email, R.id.description, R.id.txt_background_text})
            assertEquals(View.VISIBLE, visibility(a, id));
        // With no events, the list and its heading are hidden, and the empty message is loaded as
        // HTML into the background WebView.
        assertTrue(html(a, R.id.txt_background_text).contains("Este artista no tiene eventos próximos."));
    }
}
