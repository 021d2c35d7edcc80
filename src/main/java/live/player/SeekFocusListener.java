/*
 * Copies its view's focus state into the bar through setHasFocusSeek: true when focus is gained,
 * false when it is lost.
 */
package live.player;

import android.view.View;

class SeekFocusListener implements View.OnFocusChangeListener {
    final StatusControlBar bar;

    SeekFocusListener(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        bar.setHasFocusSeek(focused);
    }
}
