/*
 * Handles the upgrade prompt's buttons. Button 1, the ok button, shows the update progress dialog;
 * cancel, reported as 0, does nothing.
 */
package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

// 确认升级回调
class UpdateConfirmListener implements ButtonClickListener {
    final LivePlayerNew player;

    UpdateConfirmListener(LivePlayerNew livePlayerNew) {
        this.player = livePlayerNew;
    }

    @Override
    public void onButtonClick(Dialog dialog, int whichButton) {
        if (whichButton == 1) {
            this.player.showUpdateProgressDialog();
        }
    }
}
