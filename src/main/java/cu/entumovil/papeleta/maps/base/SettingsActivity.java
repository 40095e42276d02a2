/*
 * Shows the app's preference screen, built from the preferences XML resource, and listens for
 * preference changes while the activity is in the foreground. Listening starts in onResume and
 * stops in onPause, so changes made while the activity is paused trigger nothing here. The only
 * key acted on is the notification switch: turning it off sends a cancel SMS and turning it on
 * sends a subscribe SMS. Each SMS carries a one-shot broadcast that fires once the message is
 * sent. Resume and pause are also reported to PapeletaApplication.
 */
package cu.entumovil.papeleta.maps.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.utils.PapeletaApplication;

public class SettingsActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * These are preference keys. The string value, not the constant name, is what gets stored, so
     * changing a value stops existing saved settings from being read under it.
     */
    public static final String MAP_THEME = "map_theme";
    public static final String NOTIFICATION = "notification";
    public static final String MAP_DIRECTORY = "directory";
    public static final String PROVINCE_SELECTED = "province";
    public static final String WALKING_DISTANCE = "walker_distance";
    public static final String BIKING_DISTANCE = "bike_distance";
    public static final String CAR_DISTANCE = "car_distance";
    public static final String INITIAL_LAT = "initial_lat";
    public static final String INITIAL_LON = "initial_lon";
    public static final String INITIAL_ZOOM = "initial_zoom";
    public static final String FIRST_TIME = "first_time";
    public static final String ROUTE_AUTOMATIC = "route_aut";
    public static final String ROUTE_TYPE_OPTION = "route_type";
    public static final String ROUTE_VELOCITY = "route_velocity";
    public static final String NOTIFICATION_RINGTONE = "notification_ringtone";



    /**
     * addPreferencesFromResource is the deprecated PreferenceActivity API, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PapeletaApplication.activityResumed();
        // This registration is paired with the unregister in onPause, so the listener is only
        // active while the screen is visible.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        PapeletaApplication.activityPaused();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
// Para activar y desactivar el envio de sms cuando se cambia la preferencia de notificacion
        if (key.equals(NOTIFICATION)) {
            // The new value is reread from the default preferences with false as the default, so a
            // missing entry counts as off and sends the cancel message. The else-if test is the
            // exact negation, so exactly one message goes out for each change of this key.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(NOTIFICATION, false)) {
                // Request code 100 with the COMMENT_SENT action is also what CommentFragment uses
                // for comments, so both kinds of send report through the same broadcast action.
                PendingIntent sentIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, new Intent("cu.entumovil.COMMENT_SENT"), PendingIntent.FLAG_ONE_SHOT);
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage("8000", null, "cancelar 701", sentIntent, null);
                Log.e("envio para no recibir", "envio para no recibir");
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(NOTIFICATION, false)) {
                Log.e("envio para recibir", "envio para recibir");
                PendingIntent sentIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, new Intent("cu.entumovil.COMMENT_SENT"), PendingIntent.FLAG_ONE_SHOT);
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage("8000", null, "recibir 701", sentIntent, null);
            }
        }
    }

}
