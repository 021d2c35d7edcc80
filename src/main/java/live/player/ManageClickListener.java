/*
 * Opens the ManChannel activity with the popup's context and then closes the popup.
 */
package live.player;

import android.content.Intent;
import android.view.View;

/**
 * 频道列表  更多按钮的管理点击事件
 */
class ManageClickListener implements View.OnClickListener {
	final ChannelListPopup popup;
	ManageClickListener(ChannelListPopup popup){
		this.popup=popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.context.startActivity(new Intent(popup.context,ManChannel.class));
		popup.dismiss();
	}
}
