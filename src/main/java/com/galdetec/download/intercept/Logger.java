/*
 * Thin wrapper over android.util.Log that both writes and checks loggability with its own fixed
 * priority level and tag.
 */
package com.galdetec.download.intercept;

import android.util.Log;

class Logger {
	private int level;
	private String tag;

	final void log(String message) {
		Log.println(level, tag, message);
	}

	final boolean isLoggable() {
		return Log.isLoggable(tag, level);
	}
}
