package com.lansatec.app.util;

import com.tencent.mars.xlog.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The project's log: tagged lines handed on to xlog.
 */
public class Logger {

	public static final String PREFIX = "HDP-";

	/**
	 * tag("Updater") gives "HDP-Updater".
	 */
	public static String tag(String name) {
		return PREFIX + name;
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static String stackTraceOf(Throwable throwable) {
		// A null throwable gives "" instead of throwing.
		if (throwable == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
