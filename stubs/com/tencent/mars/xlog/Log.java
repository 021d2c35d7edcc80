// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Log): hands every line on to android.util.Log;
// there is no log file, so flushing has nothing to do.
package com.tencent.mars.xlog;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void appenderFlush(boolean isSync) {
	}
}
