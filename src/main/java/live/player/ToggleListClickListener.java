/*
 * Toggles the activity's channelPopup. If it is showing, it is dismissed. Otherwise the status bar
 * controls are hidden, a PlayerMenu using handler2 is created on first use, and showChannelPopup
 * is called. The dialog is closed in both cases.
 */
package live.player;

import android.app.Dialog;
import android.view.View;

/** 显示列表事件  */
class ToggleListClickListener implements View.OnClickListener {
	final LivePlayerNew activity;
	
	private final Dialog dialog;
	ToggleListClickListener(LivePlayerNew activity,Dialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (activity.channelPopup!= null&& activity.channelPopup.isShowing()) {
			activity.channelPopup.dismiss();
		} else {
			if (LivePlayerNew.statusBar.isShown()) {
				LivePlayerNew.statusBar.hideControls();
			}
			//播放设置窗口
			if(activity.channelPopup==null){
				activity.channelPopup = new PlayerMenu(activity,activity.handler2);
			}
			activity.showChannelPopup();
		}
		dialog.dismiss();
	}
}
