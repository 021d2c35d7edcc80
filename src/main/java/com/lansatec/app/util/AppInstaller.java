package com.lansatec.app.util;

/**
 * Counts what the user does with recommendations and app downloads (click, download start, a
 * setting changed) and writes each event to the log for the statistics.
 */
public class AppInstaller {

	public static final String TAG = Logger.tag("AppInstaller");

	public static final int EVENT_RECOMMEND_CLICK = 10;
	public static final int EVENT_DOWNLOAD_START = 11;

	public int lastEvent;

	/**
	 * Synchronized so lastEvent and its log line keep step across threads. displayMode is not
	 * guarded.
	 */
	public synchronized void report(int event) {
		lastEvent = event;
		Logger.info(TAG, "[Report] event " + event);
	}

	public void reportRecommendClick() {
		report(EVENT_RECOMMEND_CLICK);
	}

	public void reportDownloadStart() {
		report(EVENT_DOWNLOAD_START);
	}

	/** The channel list style the recommendations are shown on. */
	public int displayMode;

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	/**
	 * The setting's own value is used as the event code.
	 */
	public void reportSettingChanged(int setting) {
		report(setting);
	}
}
