/*
 * Checks DBUtils queries against the sample database, which SampleData.install copies fresh before
 * every test, so no test sees another's changes. Dates go in as offsets from the run day through
 * day, and the expected ids and dates move with the calendar. Query rows come back as Object[]
 * with the event id as a String in column 0, and ids reduces them to sorted Integers so that
 * assertions do not depend on row order.
 */
package cu.entumovil.papeleta.database;

import android.content.Context;

import cu.entumovil.papeleta.SampleData;
import cu.entumovil.papeleta.database.model.artista;
import cu.entumovil.papeleta.database.model.hecho_rango_fechas;
import cu.entumovil.papeleta.database.model.lugar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** DBUtils on the sample database (src/main/sample/papeleta.sql), through the app's DbHelper. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {
    /**
     * The age argument the tests pass when they want no age narrowing; it is compared as a value,
     * so events stored with another age, such as "Adultos", do not match it.
     */
    private static final String ALL = "Todas las edades";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SampleData.install(context);
    }

    /**
     * Today's date moved by offset days (day(-2) is two days ago), passed through
     * DBUtils.getDateWithFormat so it equals the dates the queries return in row[11], row[13] and
     * getDesde.
     */
    private static Date day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return DBUtils.getDateWithFormat(calendar.getTime());
    }

    /**
     * Sorting makes each comparison independent of the order the query returns rows in; a row
     * whose column 0 is not a numeric String would throw here.
     */
    private static List<Integer> ids(List<Object[]> rows) {
        List<Integer> ids = new ArrayList<>();
        for (Object[] row : rows) {
            ids.add(Integer.parseInt((String) row[0]));
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * List.equals compares elements, so this fixed-size list equals the ArrayList that ids builds
     * when both hold the same values in the same order.
     */
    private static List<Integer> list(Integer... ids) {
        return Arrays.asList(ids);
    }

    /**
     * In these calls -1 for theme or destacado means that filter is off; offset is where the page
     * of results starts.
     */
    private List<Integer> find(Date since, Date until, String text, int theme, int province, int destacado,
                               String age, long offset) {
        return ids(DBUtils.listAndFindHecho(context, since, until, text, theme, province, destacado, age, offset));
    }

    @Test
    public void listAndFindHechoPagesTodaysEventsOfTheProvinceAndAge() {
        // Offsets 0 and 10 read two pages: the first holds exactly 10 rows, and the two together
        // sorted give ids 1 to 12, so the 12 rows are split with none repeated or lost.
        List<Integer> first = find(day(0), null, null, -1, 1, -1, ALL, 0);
        List<Integer> second = find(day(0), null, null, -1, 1, -1, ALL, 10);
        assertEquals(10, first.size());
        List<Integer> all = new ArrayList<>(first);
        all.addAll(second);
        Collections.sort(all);
        assertEquals(list(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), all);

        // With "Adultos" the same day and province give only 13 and 14, neither of which was in
        // the ALL pages.
        assertEquals(list(13, 14), find(day(0), null, null, -1, 1, -1, "Adultos", 0));
        assertEquals(list(18), find(day(0), null, null, -1, 2, -1, ALL, 0));
        // A province with no events today gives an empty list, not null.
        assertEquals(list(), find(day(0), null, null, -1, 3, -1, ALL, 0));
    }

    @Test
    public void listAndFindHechoFiltersTextThemeAndHighlighted() {
        // title, place name, artist description; a quote stays inside the SQL text
        assertEquals(list(2), find(day(0), null, "Van Van", -1, 1, -1, ALL, 0));
        // "Yara" matches events 4 and 5 only; the accented "contemporánea" matches 1 and 11.
        assertEquals(list(4, 5), find(day(0), null, "Yara", -1, 1, -1, ALL, 0));
        assertEquals(list(1, 11), find(day(0), null, "contemporánea", -1, 1, -1, ALL, 0));
        assertEquals(list(), find(day(0), null, "O'Neil", -1, 1, -1, ALL, 0));

        // a theme matches its direct children; theme 2 also matches 68 and its children
        assertEquals(list(4, 5), find(day(0), null, null, 6, 1, -1, ALL, 0));
        assertEquals(list(1, 11), find(day(0), null, null, 68, 1, -1, ALL, 0));
        // Theme 2 gives 3 and 10 from its own children plus 1 and 11, the same pair that theme 68
        // gives above.
        assertEquals(list(1, 3, 10, 11), find(day(0), null, null, 2, 1, -1, ALL, 0));

        // any of the three highlight columns; the theme is then ignored
        assertEquals(list(1, 6, 10), find(day(0), null, null, 3, 1, 1, ALL, 0));
    }

    @Test
    public void listAndFindHechoMatchesRangesSinceAndUntil() {
        // without until: ranges holding the since day
        List<Object[]> rows = DBUtils.listAndFindHecho(context, day(7), null, null, -1, 1, -1, ALL, 0);
        // From day 7 with no until, events 1, 6, 12 and 16 have a range holding that day.
        assertEquals(list(1, 6, 12, 16), ids(rows));
        for (Object[] row : rows) {
            if (row[0].equals("1")) {
                // the range taken is the one that ends on or after since
                assertEquals(day(7), row[11]);
                assertEquals(day(8), row[13]);
            }
        }
        // with until: ranges covering the span, starting in it or ending in it
        assertEquals(list(1, 3, 5, 6, 9, 12, 16), find(day(3), day(7), null, -1, 1, -1, ALL, 0));
    }

    @Test
    public void getEventByIdListsFavouritesPastOnesWithoutDates() {
        // Favourites are written as each id wrapped in dashes and followed by a comma.
        List<Object[]> rows = DBUtils.getEventById(context, "-1-,-17-,-19-,");
        assertEquals(list(1, 17, 19), ids(rows));
        // no favourites: no rows
        assertEquals(list(), ids(DBUtils.getEventById(context, "")));
        // Columns used: row[1] title, row[4] place name, row[11] start date, row[12] day label,
        // row[13] end date; event 17 has all three date columns null and event 19 a null place
        // name.
        for (Object[] row : rows) {
            if (row[0].equals("1")) {
                assertEquals("Ballet Carmen", row[1]);
                assertEquals("Gran Teatro de La Habana", row[4]);
                assertEquals(day(0), row[11]);
                assertEquals("HOY", row[12]);
            } else if (row[0].equals("17")) {
                assertNull(row[11]);
                assertNull(row[12]);
                assertNull(row[13]);
            } else {
                assertNull(row[4]);
            }
        }
    }

    @Test
    public void listEventsOfPlaceAndArtistFromSince() {
        // Arguments are the since date and the place id; place 3 hosts 2, 13 and 15.
        assertEquals(list(2, 13, 15), ids(DBUtils.listEventByPlace(context, day(0), 3)));
        assertEquals(list(12), ids(DBUtils.listEventByPlace(context, day(0), 6)));
        // From day 6, place 2 still has event 16.
        assertEquals(list(16), ids(DBUtils.listEventByPlace(context, day(6), 2)));

        assertEquals(list(2, 13, 15), ids(DBUtils.listEventByArtist(context, day(0), 2)));
        assertEquals(list(1, 11), ids(DBUtils.listEventByArtist(context, day(0), 1)));
        // An artist with no events gives an empty list.
        assertEquals(list(), ids(DBUtils.listEventByArtist(context, day(0), 4)));
    }

    @Test
    public void getListArtistByHechoGivesOnlyItsArtists() {
        // Event 3 has one artist; event 4 has none and gives an empty list, not null.
        List<artista> artists = DBUtils.getListArtistByHecho(context, 3);
        assertEquals(1, artists.size());
        assertEquals("Teatro El Público", artists.get(0).getNombre());
        assertEquals(0, DBUtils.getListArtistByHecho(context, 4).size());
    }

    @Test
    public void getHechoRangoFechasFromHechoLabelsTodayAndTomorrow() {
        // Event 2 has a range starting two days ago (see the ranges test) and is still labelled
        // "HOY"; 15 gets "MAÑANA", while 16 and 17 give null.
        assertEquals("HOY", DBUtils.getHechoRangoFechasFromHecho(context, 8));
        assertEquals("HOY", DBUtils.getHechoRangoFechasFromHecho(context, 2));
        assertEquals("HOY", DBUtils.getHechoRangoFechasFromHecho(context, 6));
        assertEquals("MAÑANA", DBUtils.getHechoRangoFechasFromHecho(context, 15));
        assertNull(DBUtils.getHechoRangoFechasFromHecho(context, 16));
        assertNull(DBUtils.getHechoRangoFechasFromHecho(context, 17));
    }

    @Test
    public void getRangoFechasByIdHechoGivesRangesNotOver() {
        // Event 1 has two ranges, earliest first: day 0 to day 2 at "20:30:00", then one from day
        // 7.
        List<hecho_rango_fechas> ranges = DBUtils.getRangoFechasByIdHecho(context, 1);
        assertEquals(2, ranges.size());
        assertEquals(day(0), ranges.get(0).getDesde());
        assertEquals(day(2), ranges.get(0).getHasta());
        assertEquals("20:30:00", ranges.get(0).getHora());
        assertEquals(day(7), ranges.get(1).getDesde());

        ranges = DBUtils.getRangoFechasByIdHecho(context, 2);
        assertEquals(1, ranges.size());
        assertEquals(day(-2), ranges.get(0).getDesde());
        // The hour can be null, as for event 5; event 17 gives no ranges at all.
        assertNull(DBUtils.getRangoFechasByIdHecho(context, 5).get(0).getHora());
        assertEquals(0, DBUtils.getRangoFechasByIdHecho(context, 17).size());
    }

    @Test
    public void getPlacesByProvinceLeavesOutPlacesWithoutCoordinates() {
        List<Integer> ids = new ArrayList<>();
        for (lugar place : DBUtils.getPlacesByProvince(1, context)) {
            ids.add(place.getIdLugar());
        }
        // Sorted because the method's result order is not asserted.
        Collections.sort(ids);
        assertEquals(list(1, 2, 3, 4, 5, 8), ids);
        assertEquals(7, DBUtils.getPlacesByProvince(2, context).get(0).getIdLugar());
        assertEquals(0, DBUtils.getPlacesByProvince(3, context).size());
    }

    @Test
    public void placeMunicipioComesFromTheMunicipioTable() throws Exception {
        // The place's municipio is a foreign object; refreshing it through the municipio DAO loads
        // its name before the assertion.
        lugar place = DBUtils.getDbHelper(context).getLugarDao().queryForId(2);
        DBUtils.getDbHelper(context).getLugar_municipioDao().refresh(place.getIdMunicipio());
        assertEquals("Plaza de la Revolución", place.getIdMunicipio().getMunicipio());
    }

    @Test
    public void getValeyByKeyGivesTheValueOrEmpty() {
        assertEquals("%k_base_url%/evento/%alias%", DBUtils.getValeyByKey("k_alias_event", context));
        // A missing key gives the empty string, not null.
        assertEquals("", DBUtils.getValeyByKey("k_no_such_key", context));
    }
}
