/*
 * Cancels any still-queued posts of timeoutCheckTask on timeoutHandler, then sends event 5013
 * whether or not a handler is set.
 */
package live.player;

class TimeoutTask implements Runnable {
	final PlayController owner;


	TimeoutTask(PlayController parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		if (this.owner.timeoutHandler != null) {
			this.owner.timeoutHandler
					.removeCallbacks(this.owner.timeoutCheckTask);
		}
		this.owner.sendEventMessage(5013);
	}
}
