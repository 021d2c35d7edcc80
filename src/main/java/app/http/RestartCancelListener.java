/*
 * Treats cancelling the crash dialog like its restart button: restartProcess clears app data,
 * relaunches the launcher activity and exits the process.
 */
package app.http;

import android.content.Context;
import android.content.DialogInterface;

class RestartCancelListener implements DialogInterface.OnCancelListener {
    final CrashHandler owner;
    private final Context context;

    RestartCancelListener(CrashHandler crashineCatcher, Context context) {
        this.owner = crashineCatcher;
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.restartProcess(context);
    }
}
