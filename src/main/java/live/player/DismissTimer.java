/*
 * Countdown timer whose finish posts DismissDialogTask to the UI thread, closing the update dialog
 * and continuing startup. Each tick posts TimerTickNoop, which does nothing.
 */
package live.player;

import android.os.CountDownTimer;

class DismissTimer extends CountDownTimer {
    final StartActivity activity;

    DismissTimer(StartActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(new DismissDialogTask(this));
    }

    @Override
    public void onTick(long circle) {
        activity.runOnUiThread(new TimerTickNoop(this));
    }
}
