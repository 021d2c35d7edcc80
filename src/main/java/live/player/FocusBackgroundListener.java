/*
 * Focus listener for the back-seek button. On focus it restarts auto-hide, shows the focused
 * circle, clears the source list highlight and marks seek focus as lost; on blur it restores the
 * white circle.
 */
package live.player;

import android.view.View;

import com.cpsoft.youjiao.cc01.R;

class FocusBackgroundListener implements View.OnFocusChangeListener {
    final StatusControlBar bar;

    FocusBackgroundListener(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        if (focused) {
            bar.scheduleAutoHide();
            bar.backSeekButton.setBackgroundResource(R.drawable.circle_ted);
            StatusControlBar.sourceList.clearSelectionHighlight();
            bar.setHasFocusSeek(false);
        } else {
            bar.backSeekButton.setBackgroundResource(R.drawable.circle_wihte);
        }
    }
}
