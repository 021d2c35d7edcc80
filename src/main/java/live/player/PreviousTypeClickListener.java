/*
 * Click handler on the left arrow that moves the popup to the previous channel type.
 */
package live.player;

import android.view.View;

class PreviousTypeClickListener implements View.OnClickListener {
	final ChannelListPopup popup;
	PreviousTypeClickListener(ChannelListPopup popup){
		this.popup=popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.switchType(-1);
	}
}
