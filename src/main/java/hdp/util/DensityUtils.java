package hdp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 屏幕密度、版本及设备信息工具类
 */
public class DensityUtils {

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * null when the lookup fails; the callers then fall back to 0 and "".
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			HdpLog.logError(e);
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? 0 : pi.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? "" : pi.versionName;
	}

	public static String getDeviceInfo(Context context) {
		// Four fields joined by "|": manufacturer|model|release|sdk level.
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
	}

	/**
	 * Any lookup failure means not installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
