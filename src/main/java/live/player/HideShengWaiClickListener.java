/*
 * Closes the popup, swaps to the show button and stores setHBWSJM(true). It then runs
 * HideShengWaiTask on a new thread, so the database update stays off the UI thread.
 */
package live.player;

import android.view.View;

import hdp.settings.AppConfig;

/** 隐藏屏蔽响应事件 */
class HideShengWaiClickListener implements View.OnClickListener {
	final ChannelListPopup popup;
	HideShengWaiClickListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void onClick(View v) {
		popup.dismiss();
		popup.deleteButton.setVisibility(View.GONE);
		popup.showButton.setVisibility(View.VISIBLE);
		AppConfig.getConfig().setHBWSJM(true);
		new Thread(new HideShengWaiTask(this)).start();
	}
}
