/*
 * Shows a short confirmation toast chosen by the broadcast's action string, compared
 * case-insensitively. Actions that match none of the three are ignored.
 */
package cu.entumovil.papeleta.maps.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cu.entumovil.papeleta.R;

public class SMSSentBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equalsIgnoreCase("cu.entumovil.PROMO_REQUESTED")){
			Toast.makeText(context, R.string.update_requested, Toast.LENGTH_SHORT).show();
		}else if (intent.getAction().equalsIgnoreCase("cu.entumovil.COMMENT_SENT")){
			Toast.makeText(context, R.string.comment_sent, Toast.LENGTH_SHORT).show();
		}else if(intent.getAction().equalsIgnoreCase("cu.entumovil.SMS_SENT")){ 
			Toast.makeText(context, R.string.update_requested, Toast.LENGTH_SHORT).show();
		}
	}
}
