// Stand-in for the Baidu mobile statistics SDK entry class (com.baidu.a.e, obfuscated name),
// which is not on Maven Central. It records nothing; it only logs the call.
package com.baidu.a;

import android.content.Context;
import android.util.Log;

public class e {
	/** Turns statistics on for the given context (stand-in: logs only). */
	public static void a(Context context, boolean enable) {
		Log.i("BaiduStat", "statistics " + (enable ? "on" : "off"));
	}

	/** Page resumed (stand-in: does nothing). */
	public static void a(Context context) {
	}

	/** Counts an event with its label (stand-in: logs only). */
	public static void a(Context context, String event, String label, int count) {
		Log.i("BaiduStat", "event " + event + " " + label + " " + count);
	}

	/** Counts an event with its label (stand-in: logs only). */
	public static void a(Context context, String event, String label) {
		Log.i("BaiduStat", "event " + event + " " + label);
	}

	/** Page paused (stand-in: does nothing). */
	public static void b(Context context) {
	}
}
