package com.lansatec.app.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device and app helpers shared by the screens.
 */
public class DpUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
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

	/** Schedules the app's start screen to open again delayMillis from now (before the process ends). */
	public static void restartDelayed(Context context, long delayMillis) {
		Intent intent = new Intent(context, com.lansatec.app.ui.main.MainActivity.class);
		// cancelRestart must build the same target and use the same request code 0, or the system
		// will not match the pending intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake a sleeping device; the alarm fires once the
		// device is awake. Setting it again with a matching pending intent replaces the earlier
		// alarm, so only one relaunch is pending.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel for positive dp: 9dp at density 1.5 is 13.5,
		// which becomes 14. Negative values are truncated toward zero.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Whether an app with this package is installed. */
	public static boolean isAppInstalled(Context context, String packageName) {
		// Null or empty gives false without asking the package manager.
		if (packageName == null || packageName.isEmpty()) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The app's version name (shown in the exit page's build info). */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The app's version code. */
	public static long getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The MAC address of the wired or wireless interface, or "" when none is readable. */
	public static String getMac(Context context) {
		try {
			// If no interface list is available, Collections.list throws; the catch then turns
			// that into "".
			for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = nif.getHardwareAddress();
				// Only interfaces named eth* or wlan* count. The first in enumeration order wins,
				// with no preference for wired.
				if (mac == null || mac.length == 0 || !(nif.getName().startsWith("eth") || nif.getName().startsWith("wlan"))) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				for (byte b : mac) {
					// %02X on a negative byte prints its unsigned value: -1 gives "FF". Two bytes
					// 0x0A, 0xFF give "0A:FF".
					builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
				}
				return builder.toString();
			}
		} catch (Exception e) {
			// none readable
		}
		return "";
	}

	@SuppressWarnings("deprecation")
	public static String getSerial(String defaultValue) {
		String serial = android.os.Build.SERIAL;
		// Build.UNKNOWN also falls back to the default.
		return serial == null || android.os.Build.UNKNOWN.equals(serial) ? defaultValue : serial;
	}

	public static String getAndroidId(Context context, String defaultValue) {
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		return id == null ? defaultValue : id;
	}

	/** The device id of the phone module; the default on boxes without one or without the permission. */
	public static String getImei(Context context, String defaultValue) {
		try {
			android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception also gives the default, for example SecurityException when the
			// phone-state permission is not held.
			String imei = manager == null ? null : manager.getDeviceId();
			return imei == null ? defaultValue : imei;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** The build of the system the app runs on. */
	public static String getOsKey(Context context) {
		return android.os.Build.FINGERPRINT;
	}

	/** The MD5 of a file in hex, or "" when it cannot be read. */
	public static String getFileMd5(java.io.File file) {
		try (java.io.InputStream in = new java.io.FileInputStream(file)) {
			java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// Reads in 8 KB chunks, so a large file is never held whole. The result is 32
			// lower-case hex characters.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : digest.digest()) {
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Opens the start screen again in half a second and ends this run. */
	public static void restartApp(Activity activity) {
		// The relaunch is queued first, so it is already scheduled when the application's restart
		// runs.
		restartDelayed(activity.getApplicationContext(), 500);
		((app.http.MyApp) activity.getApplicationContext()).restart();
	}

	/** Drops a relaunch scheduled by restartDelayed. */
	public static void cancelRestart(Context context) {
		Intent intent = new Intent(context, com.lansatec.app.ui.main.MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Must match restartDelayed: same target class and request code 0.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
	}

	/** Leaves the app: every screen of its task is closed. */
	public static void exitApp(Context context) {
		// A non-activity context does nothing.
		if (context instanceof Activity) {
			finishAll((Activity) context);
		}
	}

	/** Opens an installed app by its package. */
	public static void launchApp(Context context, String packageName) {
		// Null when the package has no launchable activity; nothing is opened then. NEW_TASK lets
		// a non-activity context start it.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
