package com.lansatec.app.util;

import android.content.Intent;

/**
 * Passes the launch extras on to the next screen.
 */
public class IntentForwarder {

	public static void copyExtras(Intent from, Intent to) {
		// A null source or one without extras leaves the target unchanged.
		if (from != null && from.getExtras() != null) {
			to.putExtras(from.getExtras());
		}
	}
}
