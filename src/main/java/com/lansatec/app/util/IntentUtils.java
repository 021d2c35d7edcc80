package com.lansatec.app.util;

import android.content.Intent;
import android.provider.Settings;

public class IntentUtils {

	public static Intent getNetworkSettingsIntent() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets a non-activity context start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
