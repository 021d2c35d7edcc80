package live.player;

import android.util.Log;

/**
 * Shares the owner's running flag with BindPollTask, so clearing that flag stops both loops.
 */
class CountdownTask implements Runnable {
	final Bangding owner;


	CountdownTask(Bangding owner) {
		this.owner = owner;
	}

	// Counts down from 300, ticking the handler once per second while running
	@Override
	public void run() {
		this.owner.countdown = 300;
		this.owner.running = true;
		while (this.owner.running) {
			this.owner.handler.sendEmptyMessage(99);
			// The countdown is not bounded here and goes below zero if running stays true.
			this.owner.countdown--;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				Log.e("error", Log.getStackTraceString(ex));
			}
		}
	}
}
