/*
 * Handles the restart button of the crash dialog by passing the dialog's context to
 * restartProcess, which clears app data, relaunches and exits this process.
 */
package app.http;

import android.content.Context;
import android.content.DialogInterface;

class RestartClickListener implements DialogInterface.OnClickListener {
    final CrashHandler owner;
    private final Context context;

    RestartClickListener(CrashHandler crashineCatcher, Context context) {
        this.owner = crashineCatcher;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.restartProcess(context);
    }
}
