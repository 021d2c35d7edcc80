/*
 * D-pad handler for the seek control. Left and right call seekBy, with true for left. A first down
 * press moves focus to the source list and restores the channel's last source and the saved
 * playing flag. A first center press reposts tickTask at once.
 */
package live.player;

import android.view.KeyEvent;
import android.view.View;

class KeyNavListener implements View.OnKeyListener {
    final StatusControlBar bar;

    KeyNavListener(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent evt) {
        boolean consumed = false;

        // Left and right check only the key code, so key-down, key-up and every repeat each call
        // seekBy.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            bar.seekBy(true, evt);
            consumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            bar.seekBy(false, evt);
            consumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && evt.getRepeatCount() == 0) {
            StatusControlBar.sourceList.requestFocus();
            StatusControlBar.sourceList.setChannelWithIndex(bar.channel, bar.channel.lastSource);
            StatusControlBar.sourceList.setplayFlagChange(StatusControlBar.playingFlag);
            consumed = true;
        } else if (evt.getAction() == KeyEvent.ACTION_DOWN && evt.getRepeatCount() == 0 && evt.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            bar.hideHandler.removeCallbacks(bar.tickTask);
            bar.hideHandler.post(bar.tickTask);
            consumed = true;
        }

        return consumed;
    }
}
