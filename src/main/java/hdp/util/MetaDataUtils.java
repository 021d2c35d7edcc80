package hdp.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

import app.http.MyApp;
import hdp.adapter.InstalledAppInfo;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class MetaDataUtils {

	public static String getMetaData(String key) {
		return getMetaData(key, "");
	}

	/**
	 * Returns defValue when the key is missing or the lookup fails.
	 */
	public static String getMetaData(String key, String defValue) {
		try {
			MyApp app = MyApp.getApp();
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = ai.metaData;
			if (data != null && data.get(key) != null) {
				// Values of any type come back as text, e.g. an integer 5 as "5".
				return String.valueOf(data.get(key));
			}
		} catch (Exception e) {
			HdpLog.logError(e);
		}
		return defValue;
	}

	/** 在已安装应用中查找包名，找不到返回 "null" */
	public static String findValue(List<InstalledAppInfo> apps, String packageName) {
		if (apps != null && packageName != null) {
			for (InstalledAppInfo info : apps) {
				if (packageName.equals(info.packageName)) {
					return info.packageName;
				}
			}
		}
		// The text "null", not null, so callers compare strings.
		return "null";
	}
}
