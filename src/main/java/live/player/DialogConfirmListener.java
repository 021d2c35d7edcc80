/*
 * Dialog click handler that closes the stored download dialog and sets updateAvailable, the same
 * flag StartHandler's message 9 sets.
 */
package live.player;

import android.content.DialogInterface;

import hdp.widget.DownloadDialog;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    private final DownloadDialog dialog;
    final StartActivity activity;

    DialogConfirmListener(StartActivity activity, DownloadDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        activity.updateAvailable = true;
    }
}
