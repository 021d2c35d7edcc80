/*
 * When the dialog closes, sets updateAvailable to true unless an update download was begun.
 */
package live.player;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

    final StartActivity activity;
   
    DismissListener(StartActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // DownloadConfirmListener sets updating to true, so a confirmed download leaves
        // updateAvailable unchanged here.
        if (!activity.updating) {
            activity.updateAvailable = true;
        }
    }

}
