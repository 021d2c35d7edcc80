/*
 * Stores per-key state codes, timestamps and flags in one SharedPreferences file; storing state 1
 * stamps the current time, and isExpired later turns stale keys to state 2.
 */
package hdp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheStore {

	/**
	 * Static and reassigned by each constructor, so construct an instance before calling any
	 * method.
	 */
	static SharedPreferences prefs = null;
	
	public static String loadFirstKey = "loadFirst";

	Context context = null;

	public CacheStore(Context aContext) {
		context = aContext;
		prefs = context.getSharedPreferences("cache_loacal", 0);
	}

	public void putState(String key, int state) {
		prefs.edit().putInt(key + "_key", state).commit();
		if (state == 1) {
			putTime(key, System.currentTimeMillis());
		}
	}

	public void putTime(String key, long time) {
		prefs.edit().putLong(key, time).commit();
	}
	
	public void putFlag(String key, boolean flag) {
		prefs.edit().putBoolean(key, flag).commit();
	}

	public boolean isStateSet(String key) {
		return getState(key) == 1;
	}
	
	public boolean getFlag(String key) {
		return prefs.getBoolean(key, true);
	}

	public int getState(String key) {
		 return prefs.getInt(key + "_key", -1);
	}

	public boolean isExpired(String key) {
		long time = getTime(key);
		
		long now = System.currentTimeMillis();
		
		// 86400000 ms is 24 hours; a key never stamped reads time 0 and so always counts as
		// expired.
		if (now - time > 86400000) {
			putState(key, 2);
			return true;
		}

		return false;
	}

	public long getTime(String key) {
		return prefs.getLong(key, 0);
	}
}
