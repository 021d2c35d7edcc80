package hdp.util;

import java.io.File;

import app.http.MyApp;

/**
 * CyberPlayer (Baidu soft decoder) settings: the developer keys it is registered with and whether
 * its library has been installed.
 */
public class CyberPlayerConfig {
	// Developer keys for CyberPlayer; none is shipped, so they stay empty.
	public static String keyA = "";
	public static String keyB = "";

	private static CyberPlayerConfig instance;

	/**
	 * The settings live in static fields; the instance carries no state of its own.
	 */
	public static CyberPlayerConfig getInstance() {
		if (instance == null) {
			instance = new CyberPlayerConfig();
		}
		return instance;
	}

	/** The library lies in the app's "cyberplayer" folder once downloaded. */
	public boolean isInstalled() {
		// Only checks that the file exists. getDir creates the folder when it is missing.
		return new File(MyApp.getApp().getDir("cyberplayer", 0), "libcyberplayer.so").exists();
	}
}
