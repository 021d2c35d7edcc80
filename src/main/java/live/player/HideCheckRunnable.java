/*
 * Decides whether the bar's controls may hide: state 1 hides them at once, and any other state
 * posts hideTask after 3000 ms. While the seek layers are visible and the time-shift bar has
 * focus, tickTask is pushed back to 6000 ms instead.
 */
package live.player;

import android.view.View;

class HideCheckRunnable implements Runnable {
    final StatusControlBar bar;

    HideCheckRunnable(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        int visibility = bar.skLayers.getVisibility();
        if (visibility != View.VISIBLE) {
            if (bar.state == 1) {
                bar.hideControls();
            } else {
                bar.hideHandler.postDelayed(bar.hideTask, 3000L);
            }
            return;
        }

        boolean hasFocus = StatusControlBar.timeShiftBar.hasFocus();

        // Keep the controls up while the time-shift bar is focused
        if (hasFocus) {
            // Removing first keeps a single pending copy of tickTask.
            bar.hideHandler.removeCallbacks(bar.tickTask);
            bar.hideHandler.postDelayed(bar.tickTask, 6000L);
        } else if (bar.state == 1) {
            bar.hideControls();
        } else {
            bar.hideHandler.postDelayed(bar.hideTask, 3000L);
        }
    }
}
