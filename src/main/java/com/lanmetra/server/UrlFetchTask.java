/*
 * Runnable that clears the server's responseData, then GETs its requestUrl and stores the reply
 * there.
 */
package com.lanmetra.server;

import android.util.Log;

class UrlFetchTask implements Runnable {

	final ProxyServer server;

	UrlFetchTask (ProxyServer server) {
		this.server = server;

	}
	@Override
	public void run() {
		server.responseData = "";
		server.responseData = server.sendRequest(server.requestUrl,"GET");
		Log.i(server.logTag, "requrl:" + server.requestUrl);
	}
}
