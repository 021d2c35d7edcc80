/*
 * Broadcast receiver that calls the activity's startCheckTask on each broadcast received while
 * NetworkHelper reports a network available; broadcasts without a network are ignored.
 */
package live.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.http.NetworkHelper;

class NetworkChangeReceiver extends BroadcastReceiver {
    final StartActivity activity;

    NetworkChangeReceiver(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkHelper.isNetworkAvailable(activity))
            activity.startCheckTask();
    }
}
