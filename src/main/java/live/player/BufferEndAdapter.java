/*
 * Forwards the player's completion callback to PlayController.onCompleted.
 */
package live.player;

class BufferEndAdapter extends CompletionListenerBase {
	final PlayController owner;


	BufferEndAdapter(PlayController parent) {
		this.owner = parent;
	}

	@Override
	void notifyCompletion() {
		this.owner.onCompleted();
	}
}
