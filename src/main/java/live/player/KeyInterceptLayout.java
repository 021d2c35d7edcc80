/*
 * Root layout of the popup that turns each D-pad right or left key-down into switchType(1) or
 * switchType(-1). It still passes every event on, so the children see the key too.
 */
package live.player;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

class KeyInterceptLayout extends LinearLayout {
	final ChannelListPopup popup;
	public KeyInterceptLayout(ChannelListPopup popup,Context context) {
		super(context);
		this.popup=popup;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
			popup.switchType(1);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
			popup.switchType(-1);
		}
		return super.dispatchKeyEvent(event);
	}
}
