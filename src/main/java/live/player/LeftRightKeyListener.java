/*
 * Maps the right and left keys to moveTypeSafely(1) and moveTypeSafely(-1).
 */
package live.player;

import android.view.KeyEvent;
import android.view.View;

class LeftRightKeyListener implements View.OnKeyListener {

    final ManChannel channel;

	LeftRightKeyListener(ManChannel manChannel){
		channel = manChannel;
	}
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = true;
        // Only the first press counts: repeats reach the else branch and return false. Both press
        // and release are consumed, but only the press moves the type.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getRepeatCount() == 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            	channel.moveTypeSafely(1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getRepeatCount() == 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN){
            	channel.moveTypeSafely(-1);
            }
        } else {
            flag = false;
        }
        return flag;
    }
}
