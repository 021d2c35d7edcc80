/*
 * On focus, saves the source list's play flag into the static playingFlag that KeyNavListener
 * restores later. It then tells the list it is focused, whitens the back-seek button and restarts
 * auto-hide. On blur it clears the list highlight.
 */
package live.player;

import android.view.View;

import com.cpsoft.youjiao.cc01.R;

class PlayFlagFocusListener implements View.OnFocusChangeListener {
    final StatusControlBar bar;

    PlayFlagFocusListener(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        if (focused) {
            StatusControlBar.playingFlag = StatusControlBar.sourceList.getPlayFlag();
            StatusControlBar.sourceList.onListFocused();
            bar.backSeekButton.setBackgroundResource(R.drawable.circle_wihte);
            bar.scheduleAutoHide();
        } else {
            StatusControlBar.sourceList.clearSelectionHighlight();
        }
    }
}
