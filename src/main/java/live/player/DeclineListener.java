/*
 * On the decline button it clears the activity's updating flag and sets updateAvailable to true.
 */
package live.player;

import android.content.DialogInterface;

class DeclineListener implements DialogInterface.OnClickListener {

    final StartActivity activity;
    
    DeclineListener(StartActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updating = false;
        activity.updateAvailable = true;
    }

}
