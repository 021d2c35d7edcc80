package hdp.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class RetryDialogListener implements ButtonClickListener {
	final StartActivity activity;

	RetryDialogListener(final StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(final Dialog dialog, final int which) {
		if (which == 1) {
			activity.showLoadingDialog();
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
