/*
 * Forwards a channel click to the popup's handler as message what 0, with the clicked position in
 * arg1, and then closes the popup.
 */
package live.player;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelListPopup popup;
	ChannelItemClickListener(ChannelListPopup popup){
		this.popup=popup;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message msg=popup.handler.obtainMessage();
		msg.what=0x00;
		msg.arg1=position;
		popup.handler.sendMessage(msg);
		popup.dismiss();
	}
}
