/*
 * Click handler on the right arrow that moves the popup to the next channel type.
 */
package live.player;

import android.view.View;

class ChangeTypeNextListener implements View.OnClickListener {
	final ChannelListPopup popup;
	ChangeTypeNextListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void onClick(View v) {
		popup.switchType(1);
	}
}
