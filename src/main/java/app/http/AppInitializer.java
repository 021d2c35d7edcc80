package app.http;

import android.content.Context;

/**
 * One-time start-up work of the application: installs the crash handler.
 */
public class AppInitializer {
	private static AppInitializer instance;
	private boolean initialized = false;

	private AppInitializer() {
	}

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	/**
	 * Runs once per process: later calls return at once, so the crash handler is installed a
	 * single time.
	 */
	public synchronized void init(Context context) {
		if (initialized) {
			return;
		}
		initialized = true;
		CrashHandler.getInstance().init(context);
	}
}
