package com.lansatec.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

	public static boolean isPhone(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** Voice control is for the TV remote: a phone does not run the voice service. */
	public static boolean shouldSkipVoiceService(Context context) {
		return isPhone(context);
	}
}
