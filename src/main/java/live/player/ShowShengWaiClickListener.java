/*
 * Swaps back to the delete button, stores setHBWSJM(false) and closes the popup. It then runs
 * ShowShengWaiTask on a new thread so the database update stays off the UI thread.
 */
package live.player;

import android.view.View;

import hdp.settings.AppConfig;

/** 显示屏蔽点击事件  */
class ShowShengWaiClickListener implements View.OnClickListener {
	final ChannelListPopup popup;
	ShowShengWaiClickListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void onClick(View v) {
		popup.showButton.setVisibility(View.GONE);
		popup.deleteButton.setVisibility(View.VISIBLE);
		AppConfig.getConfig().setHBWSJM(false);
		popup.dismiss();
		new Thread(new ShowShengWaiTask(this)).start();
	}
}
