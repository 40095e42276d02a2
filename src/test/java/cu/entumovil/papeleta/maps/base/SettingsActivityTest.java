/*
 * Starts SettingsActivity under Robolectric and checks the values it stores under each setting
 * key, and that the notification switch sends an SMS subscription on and off. setUp clears the
 * shadow SmsManager's last message before each test, so an SMS seen afterwards comes from this
 * activity.
 */
package cu.entumovil.papeleta.maps.base;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.InputType;
import android.widget.ListView;

import cu.entumovil.papeleta.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // Cleared before the activity starts, so the assertNull in the first test proves opening
        // the screen sent nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        activity = Robolectric.setupActivity(SettingsActivity.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** The screen stores, under each key the code reads, the value the code falls back on. */
    @Test
    public void loadsEachSettingWithTheDefaultTheCodeReads() {
        // Strings are read with a null fallback, so a passing assertion shows the value is
        // actually stored, not defaulted at read time.
        assertEquals("Por defecto", preferences.getString(SettingsActivity.MAP_THEME, null));
        assertEquals(Arrays.asList("Por defecto", "Osmarender"), Arrays.asList(
                ((ListPreference) activity.findPreference(SettingsActivity.MAP_THEME)).getEntryValues()));
        assertEquals("shortest", preferences.getString(SettingsActivity.ROUTE_TYPE_OPTION, null));
        assertEquals(Arrays.asList("shortest", "fastest"), Arrays.asList(
                ((ListPreference) activity.findPreference(SettingsActivity.ROUTE_TYPE_OPTION)).getEntryValues()));
        assertEquals("35", preferences.getString(SettingsActivity.WALKING_DISTANCE, null));
        assertEquals("90", preferences.getString(SettingsActivity.BIKING_DISTANCE, null));
        assertEquals("90", preferences.getString(SettingsActivity.CAR_DISTANCE, null));
        // The three distance settings must use a number-only input type.
        for (String key : new String[]{SettingsActivity.WALKING_DISTANCE, SettingsActivity.BIKING_DISTANCE, SettingsActivity.CAR_DISTANCE})
            assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditTextPreference) activity.findPreference(key)).getEditText().getInputType());
        // Each boolean is read with the opposite fallback, so the assertion only passes if the
        // stored value exists.
        assertEquals(true, preferences.getBoolean(SettingsActivity.ROUTE_AUTOMATIC, false));
        assertEquals(false, preferences.getBoolean(SettingsActivity.ROUTE_VELOCITY, true));
        assertEquals(false, preferences.getBoolean(SettingsActivity.NOTIFICATION, true));
        // Compares the exact class, so a subclass of EditTextPreference would fail.
        assertEquals(EditTextPreference.class, activity.findPreference(SettingsActivity.MAP_DIRECTORY).getClass());
        // opening the screen subscribes to nothing
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void notificationSwitchSendsTheSubscriptionBothWays() throws Exception {
        // Finds the adapter row whose item is the NOTIFICATION preference itself (compared by
        // reference) so it can be clicked like a user tap.
        ListView list = activity.getListView();
        int row = 0;
        while (list.getAdapter().getItem(row) != activity.findPreference(SettingsActivity.NOTIFICATION)) row++;

        // The first click turns the switch on and sends "recibir 701" to 8000; sending its sent
        // intent and idling the main looper delivers the result, which shows the comment_sent
        // toast.
        list.performItemClick(null, row, 0);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("8000", sms.getDestinationAddress());
        assertEquals("recibir 701", sms.getText());
        sms.getSentIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.comment_sent), ShadowToast.getTextOfLatestToast());

        // A second click on the same row turns the switch off, sends "cancelar 701" and stores
        // false.
        list.performItemClick(null, row, 0);
        sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("8000", sms.getDestinationAddress());
        assertEquals("cancelar 701", sms.getText());
        assertEquals(false, preferences.getBoolean(SettingsActivity.NOTIFICATION, true));
    }
}
