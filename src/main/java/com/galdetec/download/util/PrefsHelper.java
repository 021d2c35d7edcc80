/*
 * Stores strings in the private "com.galdetec.download" preferences, with URL slots under keys
 * "url" + index. Missing keys read as "". Clearing a slot stores "" rather than removing it, so
 * getUrls treats cleared and never-set slots alike.
 */
package com.galdetec.download.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PrefsHelper {

	public static SharedPreferences getPrefs(Context context) {
		SharedPreferences readPreferences = context.getSharedPreferences("com.galdetec.download",
				Context.MODE_PRIVATE);
		return readPreferences;
	}

	public static String getValue(Context ctx, String key) {
		SharedPreferences sp = getPrefs(ctx);
		if (sp != null) {
			String data = sp.getString(key, "");
			return data;
		}
		return "";
	}

	public static void putValue(Context ctx, String key, String value) {
		SharedPreferences sp = getPrefs(ctx);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// commit writes synchronously on the calling thread; its success result is ignored.
			editor.commit();
		}
	}

	public static String getUrl(Context ctx, int i) {
		return getValue(ctx, "url" + i);
	}

	public static void saveUrl(Context ctx, int i, String url) {
		putValue(ctx, "url" + i, url);
	}

	public static void clearUrl(Context ctx, int i) {
		putValue(ctx, "url" + i, "");
	}

	public static List<String> getUrls(Context ctx) {
		List<String> downloadingUrlList = new ArrayList<String>();
		// Only slots 0 to 2 are scanned, so a URL saved under a larger index is never listed. Each
		// non-empty slot is read twice, once to test it and once to add it.
		for (int i = 0; i < 3; i++) {
			if (!StringUtils.isEmpty(getUrl(ctx, i))) {
				downloadingUrlList.add(getValue(ctx, "url" + i));
			}
		}
		return downloadingUrlList;
	}
}
