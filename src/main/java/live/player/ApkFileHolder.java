/*
 * Holds one downloadable app entry together with its activity, tag and status text view, and
 * removes that entry's previously downloaded package from the app directory.
 */
package live.player;

import android.content.Context;
import android.widget.TextView;

import hdp.javabean.AppInfo;

import java.io.File;

class ApkFileHolder {
    final AppActivity activity;
    AppInfo.NetApp netApp;
    TextView textView;
    String tag;

    public ApkFileHolder(AppActivity activity, String tag, AppInfo.NetApp netApp,
                         TextView textView) {
        this.activity = activity;
        this.tag = tag;
        this.netApp = netApp;
        this.textView = textView;
    }

    final void deleteOldApk(Context context) {
        // The file is appDirPath, a slash, the entry's name and ".apk"; if no such file exists,
        // nothing is deleted.
        File file = new File(activity.appDirPath + "/" + this.netApp.name
                + ".apk");
        if (file.exists())
            file.delete();
    }
}
