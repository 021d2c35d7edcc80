package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class UpdateDialogListener implements ButtonClickListener {
	final StartActivity activity;

	UpdateDialogListener(final StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Dialog dialog, int which) {
		// Both branches cancel the auto-update timer first, so it cannot act after the user has
		// chosen.
		if (which == 1) {
			activity.autoUpdateTimer.cancel();
			activity.showLoadingDialog();// 确定更新
		} else {
			activity.autoUpdateTimer.cancel();
			// 取消更新
			activity.handler.sendEmptyMessage(1);
		}
	}

}
