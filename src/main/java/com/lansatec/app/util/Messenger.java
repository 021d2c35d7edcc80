package com.lansatec.app.util;

/**
 * Records what the channel manager changed (the name of the channel or type hidden, shown or
 * collected) in the log.
 */
public class Messenger {

	public static final String TAG = Logger.tag("Messenger");

	/**
	 * The name is logged as given; a null one prints as "null".
	 */
	public void send(String name) {
		Logger.info(TAG, "managed: " + name);
	}
}
