/*
 * Handles the crash dialog's report button. It closes the dialog, queues another send of the same
 * crash text, and stops then starts the ServiceManager with the handler's context. Unlike the
 * other button and cancelling, it does not restart the process.
 */
package app.http;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ReportClickListener implements DialogInterface.OnClickListener {
    final CrashHandler owner;
    private final String message;

    ReportClickListener(CrashHandler crashineCatcher, String message) {
        this.owner = crashineCatcher;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AsyncTask.execute(new ReportTask(this, message));
        ServiceManager.getInstance().stop();
        ServiceManager.getInstance().start(owner.context);
    }
}
