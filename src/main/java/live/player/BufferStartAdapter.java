/*
 * Forwards the player's prepared callback to PlayController.onPrepared.
 */
package live.player;

class BufferStartAdapter extends PreparedListenerBase {
	final PlayController owner;


	BufferStartAdapter(PlayController parent) {
		this.owner = parent;
	}

	@Override
	void notifyPrepared() {
		this.owner.onPrepared();
	}
}
