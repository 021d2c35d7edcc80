/*
 * Countdown whose callbacks are moved onto the player's UI thread. Finishing dismisses the update
 * dialog, and each tick runs a TickRunnable.
 */
package live.player;

import android.os.CountDownTimer;

class DismissCountdownTimer extends CountDownTimer{
	final LivePlayerNew player;

	DismissCountdownTimer(LivePlayerNew livePlayerNew, long arg3, long interval) {
		super(arg3, interval);
		this.player=livePlayerNew;
	}

	@Override
	public void onFinish() {
		player.runOnUiThread(new DismissDialogRunnable(this));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		player.runOnUiThread(new TickRunnable(this));
	}

}
