// Stand-in for the Vitamio player SDK (io.vov.vitamio.Vitamio), not served by any registry here.
// The real class unpacks native decoder libraries; this one only names the folder they would use.
package io.vov.vitamio;

import android.content.Context;

import java.io.File;

public class Vitamio {
	/**
	 * Folder holding the soft decoder libraries: "libs" under the app's data folder, ending in "/".
	 */
	public static String getLibraryPath(Context context) {
		return new File(context.getApplicationInfo().dataDir, "libs").getAbsolutePath() + "/";
	}
}
