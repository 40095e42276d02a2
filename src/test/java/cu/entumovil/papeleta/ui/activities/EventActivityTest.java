/*
 * Tests the event screen. The screen is opened with one database row from DBUtils as a
 * serializable array, plus a favorites string. It shows the title, day label, dates, artist and
 * place, and starts the artist, place, map and share screens. Its star adds or removes the event
 * in the stored favorites. Missing images, coordinates, artist, place or day label change what is
 * shown. setUp installs the sample data and sets up MainActivity first; the helpers read bitmaps,
 * texts, background colours and the next started activity.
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
import cu.entumovil.papeleta.utils.PapeletaApplication;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Date;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.preference.PreferenceManager;


@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SampleData.install(app);
        Robolectric.setupActivity(MainActivity.class);
    }

    private Object[] row(int place, int id) {
        // Asks DBUtils for the events at a place from today's formatted date onwards and matches
        // column 0, a string, against the id. It returns null when the event is not listed.
        for (Object[] r : DBUtils.listEventByPlace(app, DBUtils.getDateWithFormat(new Date()), place))
            if (r[0].equals("" + id)) return r;
        return null;
    }

    private EventActivity open(Object[] row, String favorites) {
        return Robolectric.buildActivity(EventActivity.class, new Intent(app, EventActivity.class)
                .putExtra(EventActivity.EVENT_SELECTED, row).putExtra("favorites", favorites)).setup().get();
    }

    private static Bitmap image(EventActivity a, int id) {
        // Assumes the ImageView holds a BitmapDrawable; anything else fails with a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void background(EventActivity a, int color) {
        // The day label's background must be a plain ColorDrawable of exactly the resource colour.
        assertEquals(a.getResources().getColor(color), ((ColorDrawable) a.findViewById(R.id.event_day).getBackground()).getColor());
    }

    private static void started(EventActivity a, Class<?> screen, String extra, int value) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison instead of passing silently.
        assertEquals(value, intent.getIntExtra(extra, -1));
    }

    @Test
    public void showsTheEventAndOpensItsArtistPlaceMapAndShare() {
        EventActivity a = open(row(1, 1), null);
        assertEquals("Ballet Carmen", text(a.findViewById(R.id.event_title)));
        assertEquals(4, image(a, R.id.header).getWidth());
        // An event held today is labelled "HOY" on the orange colour.
        assertEquals("HOY", text(a.findViewById(R.id.event_day)));
        background(a, R.color.orange_papeleta_text);
        assertTrue(shadowOf((WebView) a.findViewById(R.id.event_description)).getLastLoadDataWithBaseURL().data
                .contains("<p>Ballet Carmen: descripción del evento.</p>"));
        ViewGroup dates = (ViewGroup) a.findViewById(R.id.layout_date);
        // The date area has two children here; the second reads "day-month 20:30" in whatever form
        // the pattern allows.
        assertEquals(2, dates.getChildCount());
        assertTrue(text(dates.getChildAt(1)).matches(".+-.+ 20:30"));

        View artist = ((ViewGroup) a.findViewById(R.id.layout_artist)).getChildAt(0);
        assertEquals("Compañía Acosta Danza", text(artist));
        artist.performClick();
        // Tapping the artist name starts ArtistActivity with artist id 1.
        started(a, ArtistActivity.class, ArtistActivity.ARTIST, 1);

        a.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("No te pierdas Ballet Carmen: http://cartelera.example.cu/evento/ballet-carmen"
                + " (guía en http://cartelera.example.cu/descargas)", share.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.event_map_icon).performClick();
        // The map icon opens MainMapActivity with the place id under PlaceActivity.PLACE, the key
        // PlaceActivity also uses.
        started(a, MainMapActivity.class, PlaceActivity.PLACE, 1);
        assertEquals("Gran Teatro de La Habana", text(a.findViewById(R.id.event_place)));
        a.findViewById(R.id.event_place).performClick();
        started(a, PlaceActivity.class, PlaceActivity.PLACE, 1);
        // The screen finishes itself after starting the place screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void starTogglesTheFavouriteThroughTheMainScreen() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Favorites are stored as concatenated ",-id-" tokens. The main screen is set up again
        // after the write, so it starts from this preset list.
        prefs.edit().putString(MainActivity.FAVORITES, ",-11-").commit();
        Robolectric.setupActivity(MainActivity.class);
        EventActivity a = open(row(1, 1), ",-11-");
        ImageView star = (ImageView) a.findViewById(R.id.event_favorite);
        // The star's pixel at 12,12 stands for its state: it changes when the star is toggled on
        // and returns when it is toggled off.
        int border = image(a, R.id.event_favorite).getPixel(12, 12);

        star.performClick();
        // Adding appends ",-1-" after the preset token. The second click removes only that token
        // and leaves ",-11-".
        assertEquals(",-11-,-1-", prefs.getString(MainActivity.FAVORITES, null));
        assertNotEquals(border, image(a, R.id.event_favorite).getPixel(12, 12));
        star.performClick();
        assertEquals(",-11-", prefs.getString(MainActivity.FAVORITES, null));
        assertEquals(border, image(a, R.id.event_favorite).getPixel(12, 12));
    }

    @Test
    public void fallsBackWithoutImageCoordinatesArtistPlaceOrDayLabel() {
        EventActivity a = open(row(6, 12), null);
        // An event without an image falls back to the shared static bitmap; assertSame requires
        // that exact instance, not a copy.
        assertSame(PapeletaApplication.img_patrimonio, image(a, R.id.header));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layout_artist)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.event_map_icon).getVisibility());
        // With no coordinates, the icon is hidden and a click on it starts nothing.
        a.findViewById(R.id.event_map_icon).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Column 12 holds the day label; setting it to "MAÑANA" must switch the label to the blue
        // colour.
        Object[] tomorrow = row(3, 15);
        tomorrow[12] = "MAÑANA"; // DBUtils gives none across a month's end
        a = open(tomorrow, null);
        background(a, R.color.blue_papeleta_text);

        a = open(row(2, 16), null);
        // An event whose row carries no day label hides the label entirely.
        assertEquals(View.GONE, a.findViewById(R.id.event_day).getVisibility());

        // getEventById takes the same ",-id-" token form used for favorites. Event 19 has no
        // place, so the place block is hidden, and its date line ends in a space with no time.
        a = open(DBUtils.getEventById(app, ",-19-").get(0), null);
        assertEquals(View.GONE, a.findViewById(R.id.layout_place).getVisibility());
        assertTrue(text(((ViewGroup) a.findViewById(R.id.layout_date)).getChildAt(0)).matches(".+-\\S+ "));
    }
}
