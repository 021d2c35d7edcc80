/*
 * Makes D-pad navigation in the channel list wrap around. Down on the last row jumps to row 0, and
 * up on row 0 jumps to the last row. It returns false so the list still handles the key itself.
 */
package live.player;

import android.view.KeyEvent;
import android.view.View;

import hdp.channel.ChannelListModel;

class ChannelKeyListener implements View.OnKeyListener {
	final ChannelListPopup popup;
	ChannelKeyListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int count = ChannelListModel.getInstance().getChannelInfoCount();
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The selected item id is compared as a row index against the model's channel count;
			// for example, with 10 channels, down on id 9 selects row 0.
			long highlightPos = popup.channelList.getSelectedItemId();
			if (highlightPos == count - 1) {
				popup.channelList.setSelection(0);
			}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			long highlightPos = popup.channelList.getSelectedItemId();
			if (highlightPos == 0) {
				popup.channelList.setSelection(count - 1);
			}
		}
		return false;
	}
}
