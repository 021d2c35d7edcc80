package live.player;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import hdp.widget.ButtonClickListener;

class WifiDialogListener implements ButtonClickListener {
	final StartActivity activity;

	WifiDialogListener(final StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(final Dialog dialog, final int which) {
		// Either way the activity finishes; button 1 first opens the system Wi-Fi settings.
		if (which == 1) {
			final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			activity.startActivity(intent);
			activity.finish();
		} else {
			activity.finish();
		}
	}
}
