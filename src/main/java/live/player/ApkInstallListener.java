/*
 * Download progress listener that acts once the package download completes: it closes the progress
 * dialog, makes the file readable and hands it to the system installer through a view intent.
 */
package live.player;

import android.content.Intent;
import android.net.Uri;

import hdp.widget.DownloadDialog;
import hdp.widget.DownloadListener;

import java.io.File;
import java.io.IOException;

class ApkInstallListener implements DownloadListener {
    private final DownloadDialog dialog;
    private final File file;
    final StartActivity activity;

    ApkInstallListener(StartActivity activity, DownloadDialog dialog, File file) {
        this.activity = activity;
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onProgress(int value) {
        // Only the value 100 triggers any action; lower progress values are ignored.
        if (value == 100) {
            dialog.dismiss();
            try {
                // Mode 644 makes the app-private file readable by the installer process; if the
                // command cannot run, the error is swallowed and the install is still attempted.
                String command = "chmod 644 " + file.getAbsolutePath();
                Runtime.getRuntime().exec(command);
            } catch (IOException e) {}
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }
}
