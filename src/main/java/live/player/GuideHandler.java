/*
 * Runs GuideActivity's countdown on its handler. Message 1 decrements countDownTime and shows it
 * in topTipsView if that view exists. Message 2 fades rootGuideView out over 200 ms and enters the
 * main activity.
 */
package live.player;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {

	final GuideActivity activity;

	GuideHandler(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.countDownTime--;
				if (activity.topTipsView != null) {
					activity.topTipsView.setText(activity.countDownTime + "");
				}
				break;
			case 2:
				activity.rootGuideView.animate().alpha(0F).setDuration(200L).start();
				activity.enterMainActivity();
				break;
		}
	}
}
