/*
 * Moves focus to the manager's name button on a D-pad up event whose repeat count is zero, and
 * consumes it. Held-key repeats pass through.
 */
package live.player;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

/**
 * 上键监听器
 */
class ChannelUpKeyListenerB implements OnKeyListener {
    final ManChannel channel;

    ChannelUpKeyListenerB(ManChannel manChannel) {
        this.channel = manChannel;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getRepeatCount() == 0) {
            channel.nameButton.requestFocus();
            return true;
        }
        // Any other key returns false, so the view handles it normally.
        return false;
    }

}
