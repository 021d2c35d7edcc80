package com.lansatec.app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device and app helpers shared by the screens.
 */
public class DpUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Back on a start screen leaves the app. */
	public static void handleBackPressed(Activity activity) {
		finishAll(activity);
	}

	/** Closes every screen of the app's task. */
	public static void finishAll(Activity activity) {
		activity.finishAffinity();
	}
}
