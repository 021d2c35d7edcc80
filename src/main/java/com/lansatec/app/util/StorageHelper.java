package com.lansatec.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloads are saved: the app's folder on external storage (a USB disk on boxes without
 * one), or null when there is none to write to.
 */
public class StorageHelper {

	private final Context context;

	public StorageHelper(Context context) {
		this.context = context;
	}

	public File findStorageDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// Null when the folder is missing and cannot be created, or when it is not writable.
		if (dir == null || (!dir.exists() && !dir.mkdirs()) || !dir.canWrite()) {
			return null;
		}
		return dir;
	}

	/** The app's log file (written by the crash handling), uploaded from the crash page. */
	public File getLogFile() {
		// Only the path is built. The file and its log folder may not exist yet.
		return new File(context.getFilesDir(), "log/crash.log");
	}
}
