/*
 * When run, releases the owner's player resources through releaseResources.
 */
package live.player;

class PrepareTimeoutTask implements Runnable {
	final PlayController owner;


	PrepareTimeoutTask(PlayController parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		this.owner.releaseResources();
	}
}
