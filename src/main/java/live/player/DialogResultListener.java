/*
 * Handles a dialog button press on the player. Any running exitCountDown is cancelled first, and
 * flag 1 also opens the update progress dialog.
 */
package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class DialogResultListener implements ButtonClickListener {
	final LivePlayerNew activity;
	DialogResultListener(LivePlayerNew activity){
		this.activity=activity;
	}
	@Override
	public void onButtonClick(Dialog dialog, int flag) {
		if (activity.exitCountDown!=null) {
			activity.exitCountDown.cancel();
		}
		if (flag == 1) {
			activity.showUpdateProgressDialog();
		}
	}
}
