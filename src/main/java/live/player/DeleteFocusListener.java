/*
 * When the delete button in the manage area gains focus, the popup's six-second auto-dismiss timer
 * is restarted.
 */
package live.player;

import android.view.View;

/** 数据管理焦点监听  */
class DeleteFocusListener implements View.OnFocusChangeListener {
	final ChannelListPopup popup;
	DeleteFocusListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			popup.handler.removeCallbacks(popup.dismissTask);
			popup.handler.postDelayed(popup.dismissTask, 6000L);
		}
	}
}
