/*
 * Relays each countdown tick as message 1, and the end as message 2, to GuideActivity's handler.
 * Both durations go to CountDownTimer, which counts in milliseconds.
 */
package live.player;

import android.os.CountDownTimer;

class GuideCountDownTimer extends CountDownTimer {

	final GuideActivity activity;

	GuideCountDownTimer(GuideActivity activity, long secondInFuture,
						long countDownInterval) {
		super(secondInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.handler.obtainMessage(2).sendToTarget();
	}

	@Override
	public void onTick(long arg0) {
		activity.handler.obtainMessage(1).sendToTarget();
	}
}
