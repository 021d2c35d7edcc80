/*
 * Moves focus to the shared time-shift bar when KEYCODE_SOFT_LEFT arrives without repeat. It makes
 * the bar focusable first, because requestFocus has no effect on a non-focusable view.
 */
package live.player;

import android.view.KeyEvent;
import android.view.View;

class FocusKeyListener implements View.OnKeyListener {
    final StatusControlBar bar;

    FocusKeyListener(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent evt) {
        boolean consumed = false;

        if (evt.getKeyCode() == KeyEvent.KEYCODE_SOFT_LEFT && evt.getRepeatCount() == 0) {
            StatusControlBar.timeShiftBar.setFocusable(true);
            StatusControlBar.timeShiftBar.requestFocus();
            consumed = true;
        }

        // Any other key is not consumed and passes on to normal handling.
        return consumed;
    }
}
