/*
 * Confirms a download for the given app. It marks the activity as updating, so DismissListener
 * later skips setting updateAvailable. It then shows the file download dialog for the app's URL.
 */
package live.player;

import android.content.DialogInterface;

import hdp.javabean.AppInfo.NetApp;

import java.io.File;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final StartActivity activity;

    private final NetApp app;
    
    DownloadConfirmListener(StartActivity startActivity, NetApp netApp) {
        activity = startActivity;
        app = netApp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updating = true;
        com.baidu.a.e.a(activity, "download_recommend_app", "download", 1);
        // The target File is built from the activity's lastError string.
        StartActivity.accessShowFileDownloadDialog(activity, app.downloadurl, new File(activity.lastError));
    }
}
