package hdp.keepsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	/**
	 * The body is empty, so receiving any broadcast here has no effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

    }

}
