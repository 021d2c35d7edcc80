/*
 * Forwards the buffering percentage to onPlayerEvent, so the percent becomes the event value.
 */
package live.player;

class ProgressAdapter extends BufferingListenerBase {
	final PlayController owner;


	ProgressAdapter(PlayController parent) {
		this.owner = parent;
	}

	@Override
	void notifyBuffering(int percent) {
		this.owner.onPlayerEvent(percent);
	}
}
