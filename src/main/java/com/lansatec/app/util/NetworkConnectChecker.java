package com.lansatec.app.util;

import android.content.Context;

/**
 * Whether the box is offline now.
 */
public class NetworkConnectChecker {

	private final Context context;

	public NetworkConnectChecker(Context context) {
		this.context = context;
	}

	/**
	 * Also true when the connectivity service is unavailable.
	 */
	public boolean isOffline() {
		return !DpUtils.isNetworkAvailable(context);
	}
}
