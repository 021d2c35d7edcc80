/*
 * Sends focus upward from the list on the first press of the up key.
 */
package live.player;

import android.view.KeyEvent;
import android.view.View;

class UpKeyFocusListener implements View.OnKeyListener {

    final ManChannel channel;
	
	UpKeyFocusListener(ManChannel manChannel){
	      channel = manChannel;
	  }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = true;
        // Repeats and other keys return false. The release of the first press is consumed without
        // moving focus.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getRepeatCount() == 0)) {
        	// On the press, focus goes to typeHideButton if visible, else to typeShowButton if
        	// visible, else to nameButton.
        	if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (channel.typeHideButton.getVisibility() == View.VISIBLE)) {
                    channel.typeHideButton.requestFocus();
                } else if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (channel.typeShowButton.getVisibility() == View.VISIBLE)) {
                    channel.typeShowButton.requestFocus();
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    channel.nameButton.requestFocus();
                }
        } else {
            flag = false;
        }
        return flag;
    }

}
