package com.lansatec.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the errors of this run for the feedback log and writes them to the log.
 */
public class ErrorReporter {

	public static final String TAG = Logger.tag("ErrorReporter");

	/**
	 * Add through report, which holds the lock. Entries are never removed during the run.
	 */
	public final List<String> errors = new ArrayList<>();

	public synchronized void report(String message) {
		errors.add(message);
		Logger.warn(TAG, "[Report] " + message);
	}
}
