/*
 * Robolectric tests of the main event list, run on the sample data that SampleData installs. setUp
 * runs background tasks inline and counts them, then builds the activity and drains the main
 * looper. The helpers drive the screen as a user would: rows binds every row by scrolling and
 * reads the ids, assertRows compares them in numeric order, and choose, click and search fire
 * toolbar menu items and idle again. The tests cover paging, each filter, the empty texts,
 * favourites kept in the favorites preference, and the activities that rows and menu items start.
 */
package cu.entumovil.papeleta;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cu.entumovil.papeleta.maps.base.SettingsActivity;
import cu.entumovil.papeleta.maps.base.fragments.CommentFragment;
import cu.entumovil.papeleta.ui.activities.EventActivity;
import cu.entumovil.papeleta.ui.activities.PlaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen on the sample data: events 1-12 today in La Habana for all ages, 13-14 for
 * adults, 15 tomorrow, 16 in a week, 18 in Matanzas.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context context;
    private SharedPreferences preferences;
    private MainActivity activity;
    private RecyclerView list;
    private Menu menu;
    /**
     * How many background tasks were handed to the executor since setUp; a test reads it before
     * and after binding rows to count the page loads that were asked for.
     */
    private int tasks;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SampleData.install(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // the next page is read at once and handed to the main looper
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // The task runs on the calling thread, so its background part is done when execute
                // returns; its result is posted to the main looper and only reaches the list after
                // idle().
                tasks++;
                command.run();
            }
        });
        // setup() runs create, start and resume; the idle that follows delivers the first page
        // that the inline task posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        list = (RecyclerView) activity.findViewById(R.id.event_list);
        menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Every helper that acts on the screen calls this afterwards, so the assertions see the list
     * as it is once all posted messages have run.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds each row down to the end, as a user scrolls, and gives the ids in list order. */
    private List<String> rows() {
        // getItemCount is read again on each pass, because binding the last row can load the next
        // page and grow the list; the loop ends only once a bound last row adds nothing. For
        // example, on the first screen 10 rows grow to 12.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            ids.add(((TextView) row(i, R.id.event_id)).getText().toString());
        return ids;
    }

    /**
     * Sorts the ids as numbers, not as text, so "10" comes after "9" and not after "1"; assertRows
     * therefore checks which events are listed but not their order on screen.
     */
    private static List<String> sorted(List<String> ids) {
        List<Integer> numbers = new ArrayList<>();
        for (String id : ids)
            numbers.add(Integer.valueOf(id));
        Collections.sort(numbers);
        List<String> result = new ArrayList<>();
        for (Integer number : numbers)
            result.add(number.toString());
        return result;
    }

    private void assertRows(String... ids) {
        assertEquals(Arrays.asList(ids), sorted(rows()));
    }

    /**
     * Scrolling first makes the RecyclerView create and bind a holder for the position; without
     * it, findViewHolderForAdapterPosition gives null for a row that is off screen.
     */
    private View row(int position, int view) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    /**
     * Returns the next activity the click started, read from the activity's shadow, or null if
     * none was started.
     */
    private Intent clickRow(int position, int view) {
        row(position, view).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Gives the drawable resource id that the star's bitmap was created from, so tests can compare
     * it with R.drawable ids; the star's drawable has to be a BitmapDrawable.
     */
    private int star(int position) {
        ImageView star = (ImageView) row(position, R.id.event_favorite);
        return shadowOf(((BitmapDrawable) star.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /**
     * Fires an item inside a submenu. Some submenus are addressed by plain positions such as 0, 1
     * or 2 instead of ids, as the tests do for theme, age and province.
     */
    private void choose(int submenu, int item) {
        menu.findItem(submenu).getSubMenu().performIdentifierAction(item, 0);
        idle();
    }

    private void click(int id) {
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /**
     * The search view is expanded first so that its action view is live; setQuery with true
     * submits the text at once, as pressing search would.
     */
    private void search(String text) {
        menu.findItem(R.id.menu_search).expandActionView();
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery(text, true);
        idle();
    }

    /**
     * A page holds 10 events. The adapter starts with 10, and rows(), by binding the last row,
     * pulls the 2 remaining events of today. After the month filter the count is back to 10, and
     * paging runs again until 15 and 16 are reached.
     */
    @Test
    public void showsTenEventsAndTheNextPageOnTheLastRowAlsoAfterAFilter() {
        assertEquals(10, list.getAdapter().getItemCount());
        assertRows("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");

        // the new filter's second page starts at row 10 again
        choose(R.id.menu_dates, R.id.menu_dates_month);
        assertEquals(10, list.getAdapter().getItemCount());
        assertRows("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "15", "16");
    }

    /**
     * Binding position 9 twice before idle asks for the next page only once. Binding 11, the last
     * row of the short second page (12 items in all, fewer than a full 20), asks for nothing more,
     * so tasks rises by exactly one.
     */
    @Test
    public void lastRowBoundAgainAsksForNoPageTwice() {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        int asked = tasks;
        // bound twice before its page arrives, then the last row of that short page
        adapter.bindViewHolder(holder, 9);
        adapter.bindViewHolder(holder, 9);
        idle();
        adapter.bindViewHolder(holder, 11);
        assertEquals(12, adapter.getItemCount());
        assertEquals(asked + 1, tasks);
    }

    /**
     * Each filter is undone before the next, so every assertion checks one filter alone. The
     * province chosen at submenu position 2 is stored as 3 in preferences, yet the map receives
     * idProvince 2: the id sent to the map is the stored value minus one.
     */
    @Test
    public void eachFilterReloadsTheList() {
        choose(R.id.menu_theme, 1);
        assertRows("1", "3", "10", "11");
        choose(R.id.menu_theme, 0);

        click(R.id.menu_highlighted);
        assertRows("1", "6", "10");
        click(R.id.menu_highlighted);

        choose(R.id.menu_age, 1);
        assertEquals("Adultos", menu.findItem(R.id.menu_age).getSubMenu().findItem(1).getTitle());
        assertRows("13", "14");
        choose(R.id.menu_age, 0);

        choose(R.id.menu_dates, R.id.menu_dates_week);
        assertTrue(rows().contains("15"));
        choose(R.id.menu_dates, R.id.menu_dates_today);

        search("hamlet");
        assertRows("3");
        menu.findItem(R.id.menu_search).collapseActionView();
        idle();
        // Collapsing the search removes it from the filters and reloads the plain first page of
        // 10.
        assertEquals(10, list.getAdapter().getItemCount());

        choose(R.id.menu_province, 2);
        assertRows("18");
        assertEquals(3, preferences.getInt("province", 0));
        click(R.id.menu_map);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("idProvince", -1));
    }

    /**
     * The empty text depends on why nothing shows: a search with no hits and an empty favourites
     * list each have their own message. In both cases the list is GONE while the text is VISIBLE.
     */
    @Test
    public void showsTheEmptyTextsWhenNothingMatches() {
        search("no hay tal cosa");
        TextView empty = (TextView) activity.findViewById(R.id.txt_empty);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No hay eventos que coincidan con la búsqueda.", empty.getText().toString());

        click(R.id.menu_favorites);
        assertEquals("Aún no tienes eventos favoritos.", empty.getText().toString());
    }

    /**
     * Favourites are stored as one string of ",-id-" entries in the order they were starred, so
     * starring 12 and then 5 gives ",-12-,-5-".
     */
    @Test
    public void starsListsAndUnstarsFavourites() {
        List<String> ids = rows();
        row(ids.indexOf("12"), R.id.event_favorite).performClick();
        row(ids.indexOf("5"), R.id.event_favorite).performClick();
        assertEquals(",-12-,-5-", preferences.getString("favorites", null));
        assertEquals(R.drawable.ic_gold_favorite24x24, star(ids.indexOf("12")));
        // ",-12-" holds the text "1" and "2" but not their events
        assertEquals(R.drawable.ic_star_border_black_24dp, star(ids.indexOf("1")));
        assertEquals(R.drawable.ic_star_border_black_24dp, star(ids.indexOf("2")));

        // With only favourites shown, just 5 and 12 are listed, and which of them sits in row 0
        // depends on list order; that is why the id is read from the intent that row 0 starts.
        click(R.id.menu_favorites);
        assertRows("5", "12");

        // the star of the event a row opens
        Intent intent = clickRow(0, R.id.mainHolder);
        // Position 0 of the serialized array holds the event's id; the other test reads its title
        // at position 1.
        String id = ((Object[]) intent.getSerializableExtra(EventActivity.EVENT_SELECTED))[0].toString();
        EventActivity event = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        event.findViewById(R.id.event_favorite).performClick();
        // Unstarring in the event screen removes only that event's id and leaves the other. The
        // list's row 0 shows the empty star once it is bound again, and a second click in the
        // event screen puts the gold star back.
        assertEquals("5".equals(id) ? ",-12-" : ",-5-", preferences.getString("favorites", null));
        assertEquals(R.drawable.ic_star_border_black_24dp, star(0));
        event.findViewById(R.id.event_favorite).performClick();
        assertEquals(R.drawable.ic_gold_favorite24x24, star(0));
        assertTrue(preferences.getString("favorites", null).contains(",-" + id + "-"));

        row(1, R.id.event_favorite).performClick();
        // Row 1 holds the other favourite, so unstarring it from the list leaves only the id of
        // row 0.
        assertEquals(",-" + id + "-", preferences.getString("favorites", null));
    }

    /**
     * A fresh activity is built so that it reads the favorites preference written just before.
     * Three views of the same row start three different activities, and the event and place
     * screens also receive the favourites string.
     */
    @Test
    public void rowClicksOpenTheEventThePlaceAndTheMap() {
        preferences.edit().putString("favorites", ",-3-").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        list = (RecyclerView) activity.findViewById(R.id.event_list);
        int position = rows().indexOf("1");

        Intent intent = clickRow(position, R.id.mainHolder);
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ballet Carmen", ((Object[]) intent.getSerializableExtra(EventActivity.EVENT_SELECTED))[1]);
        assertEquals(",-3-", intent.getStringExtra("favorites"));

        intent = clickRow(position, R.id.event_place);
        assertEquals(PlaceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(PlaceActivity.PLACE, -1));
        assertEquals(",-3-", intent.getStringExtra("favorites"));

        intent = clickRow(position, R.id.event_map_icon);
        assertEquals(MainMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(PlaceActivity.PLACE, -1));
    }

    @Test
    public void menuOpensTheProvinceMapSettingsAndComments() {
        // The stored province 2 is sent to the map as idProvince 1, in line with the
        // stored-minus-one rule seen in eachFilterReloadsTheList.
        assertEquals(2, preferences.getInt("province", 0));
        click(R.id.menu_map);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("idProvince", -1));

        click(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The comment fragment is shown in container, which becomes VISIBLE; the back press
        // removes it, and container is GONE again.
        click(R.id.menu_comment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CommentFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }
}
