/*
 * On the first press of the up key it moves focus to nameButton, exactly as DpadUpKeyListener
 * does.
 */
package live.player;

import android.view.KeyEvent;
import android.view.View;

class UpKeyListener implements View.OnKeyListener {

    final ManChannel channel;

    UpKeyListener(ManChannel manChannel) {
        channel = manChannel;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = true;
        // Repeated presses return false; press and release of the first press are consumed, but
        // only the press moves focus.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getRepeatCount() == 0)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                channel.nameButton.requestFocus();
        } else {
            flag = false;
        }
        return flag;
    }
}
