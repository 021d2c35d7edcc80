package hdp.player;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import hdp.widget.ButtonClickListener;

class WifiSettingsDialogListener implements ButtonClickListener {
	final StartActivity activity;

	WifiSettingsDialogListener(final StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(final Dialog dialog, final int which) {
		if (which == 1) {
			final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			activity.startActivity(intent);
			activity.finish();
		} else {
			activity.finish();
		}
	}
}
