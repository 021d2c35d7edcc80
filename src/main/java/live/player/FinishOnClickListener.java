/*
 * Any button press closes StartActivity through finish, whichever button index is given.
 */
package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class FinishOnClickListener implements ButtonClickListener {

    final StartActivity activity;

    FinishOnClickListener(StartActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which) {
        activity.finish();

    }

}
