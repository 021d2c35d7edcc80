package live.player;

/**
 * Passes info callbacks on to onErrorEvent.
 */
class ErrorAdapter extends InfoListenerBase {
	final PlayController owner;


	ErrorAdapter(PlayController parent) {
		this.owner = parent;
	}

	@Override
	boolean notifyInfo(int what, int extra) {
		return this.owner.onErrorEvent(what, extra);
	}
}
