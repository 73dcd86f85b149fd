/*
 * Broadcast receiver that reads the action of any non-null intent it receives; its two static
 * fields are shared across the whole process.
 */
package dr.security.drlibrary.config.door;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DoorReceiver extends BroadcastReceiver {
	
	public static boolean initialized = false;
	
	public static String flagName = "sunny";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
		}
	}

}
