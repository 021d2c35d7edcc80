/*
 * Runs on the UI thread on each countdown tick; its body does nothing.
 */
package live.player;

class TickRunnable implements Runnable {
	final DismissCountdownTimer timer;

	TickRunnable(DismissCountdownTimer timer) {
		this.timer=timer;
	}

	@Override
	public void run() {

	}

}
