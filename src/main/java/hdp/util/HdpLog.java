package hdp.util;

import android.util.Log;

/**
 * 日志工具类：android.util.Log 的简单包装
 */
public class HdpLog {
	private static final String TAG = "HDP";
	/** 是否输出调试日志 */
	public static boolean DEBUG = false;
	/**
	 * Copies DEBUG once, at class load; later changes to DEBUG do not change debug.
	 */
	public static boolean debug = DEBUG;
	/** 跟踪模式：打开后不再请求网络EPG */
	public static boolean traceEnabled = false;

	/**
	 * Only logDebug and printMessage depend on DEBUG; the other methods always log.
	 */
	public static void logDebug(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logWarn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void logErrorMessage(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logError(Throwable e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}

	public static void printMessage(String msg) {
		if (DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void printErrorMessage(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
