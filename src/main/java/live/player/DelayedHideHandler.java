/*
 * Handler that debounces the bar's seek-commit task: message 13 cancels a pending commit, and
 * message 14 restarts the wait.
 */
package live.player;

import android.os.Handler;
import android.os.Message;

class DelayedHideHandler extends Handler {
    final StatusControlBar bar;

    DelayedHideHandler(StatusControlBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 13: {
                bar.handler.removeCallbacks(bar.seekCommitTask);
                break;
            }
            case 14: {
                bar.handler.removeCallbacks(bar.seekCommitTask);
                // Removing the task first keeps only one commit pending, set 1500 ms after the
                // latest 14.
                bar.handler.postDelayed(bar.seekCommitTask, 1500L);
                break;
            }
        }
    }
}
