package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class DownloadFailedListener implements ButtonClickListener {
	final StartActivity activity;

	DownloadFailedListener(final StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(final Dialog dialog, final int which) {
		// Button 1 retries by showing the loading dialog; any other button sends message 1.
		if (which == 1) {
			activity.showLoadingDialog();
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
