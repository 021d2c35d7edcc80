package com.lansatec.app.util;

/**
 * Reports the player's use for the statistics (the client it runs as, each start of the player and
 * the daily launch) by writing each event to the log.
 */
public class PlayerView {

	public static final String TAG = Logger.tag("PlayerView");

	/**
	 * Null until init is called. start and reportDailyLaunch then log "null" as the client.
	 */
	public String clientId;

	public void init(String clientId) {
		this.clientId = clientId;
	}

	public void start() {
		Logger.info(TAG, "[Report] player start: " + clientId);
	}

	public void reportDailyLaunch() {
		Logger.info(TAG, "[Report] daily launch: " + clientId);
	}
}
