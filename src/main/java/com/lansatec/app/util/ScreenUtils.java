package com.lansatec.app.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Screen helpers.
 */
public class ScreenUtils {

	/** The screen is off (the box is in standby). */
	public static boolean isScreenOff(Context context) {
		PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A missing power service counts as the screen being on.
		return manager != null && !manager.isInteractive();
	}
}
