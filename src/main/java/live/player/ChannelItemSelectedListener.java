/*
 * Each change of the highlighted channel restarts the popup's six-second auto-dismiss timer, so
 * the popup stays open while the user moves through it. Losing the selection does nothing.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ChannelListPopup popup;
	ChannelItemSelectedListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		popup.handler.removeCallbacks(popup.dismissTask);
		popup.handler.postDelayed(popup.dismissTask, 6000L);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
