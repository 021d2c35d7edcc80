package live.player;

/**
 * Passes error callbacks on to onErrorEvent.
 */
class ErrorAdapter extends ErrorListenerBase {
	final PlayController owner;


	ErrorAdapter(PlayController parent) {
		this.owner = parent;
	}

	@Override
	boolean notifyError(int what, int extra) {
		return this.owner.onErrorEvent(what, extra);
	}
}
