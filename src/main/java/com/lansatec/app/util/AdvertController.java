package com.lansatec.app.util;

/**
 * Keeps the state of the player's advert overlay (shown, hidden, closed by the user, the play-failed
 * advert, an advertised app being downloaded) and writes each change to the log for the statistics.
 */
public class AdvertController {

	public static final String TAG = Logger.tag("AdvertController");

	public boolean showing;
	public boolean closed;
	public boolean failedAdvert;
	public String downloadName;

	/**
	 * Clears closed, so an advert shown again after the user closed it counts as showing.
	 */
	public void show() {
		showing = true;
		closed = false;
		Logger.info(TAG, "[Advert] show");
	}

	/**
	 * Leaves closed as it was, unlike close().
	 */
	public void hide() {
		showing = false;
		Logger.info(TAG, "[Advert] hide");
	}

	/** The user closed the advert (Back). */
	public void close() {
		showing = false;
		closed = true;
		Logger.info(TAG, "[Advert] close");
	}

	/**
	 * Nothing in this class clears the flag.
	 */
	public void showFailedAdvert() {
		failedAdvert = true;
		Logger.info(TAG, "[Advert] play-failed advert");
	}

	public void showDownloadProgress(String name) {
		downloadName = name;
		Logger.info(TAG, "[Advert] download with progress: " + name);
	}

	/**
	 * Like showDownloadProgress, this only records the name and logs; only the log line differs.
	 */
	public void showDownloadStarted(String name) {
		downloadName = name;
		Logger.info(TAG, "[Advert] download started: " + name);
	}
}
