/*
 * Posted on Bangding's handler after unbinding, to restart binding through startBinding.
 */
package live.player;

class UnbindFinishTask implements Runnable {
	final UnbindTask owner;


	UnbindFinishTask(UnbindTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.owner.startBinding();
	}
}
