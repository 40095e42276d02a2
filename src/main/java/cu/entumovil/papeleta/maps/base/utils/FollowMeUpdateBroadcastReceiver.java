package cu.entumovil.papeleta.maps.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.maps.base.fragments.CommentFragment;

/**
 * Takes the promo reply that arrives by SMS from incoming_free_number, keeps it under "info" in
 * the "pref" preferences and hands it on, through a local broadcast, to the comment screen.
 */
public class FollowMeUpdateBroadcastReceiver extends BroadcastReceiver {

    public static final String PROMO_UPDATE = "cu.entumovil.PROMO_UPDATE";
    public static final String EXTRA_TEXT = "text";

    public interface RefreshUpdateText {
        void onMessageArrive(String text);
    }

    public IntentFilter intentFilter() {
        return new IntentFilter(PROMO_UPDATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PROMO_UPDATE.equals(intent.getAction())) {
            RefreshUpdateText screen = CommentFragment.getAboutFragmentInstance();
            screen.onMessageArrive(intent.getStringExtra(EXTRA_TEXT));
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            String number = context.getString(R.string.incoming_free_number);
            StringBuilder text = new StringBuilder();
            for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                if (message != null && number.equals(message.getOriginatingAddress())) {
                    text.append(message.getMessageBody());
                }
            }
            if (text.length() > 0) {
                context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                        .putString("info", text.toString()).apply();
                LocalBroadcastManager.getInstance(context.getApplicationContext())
                        .sendBroadcast(new Intent(PROMO_UPDATE).putExtra(EXTRA_TEXT, text.toString()));
            }
        }
    }
}
