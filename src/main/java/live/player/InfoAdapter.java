package live.player;

/**
 * Passes error callbacks on to onInfoEvent.
 */
class InfoAdapter extends ErrorListenerBase {
	final PlayController owner;


	InfoAdapter(PlayController parent) {
		this.owner = parent;
	}

	@Override
	boolean notifyError(int what, int extra) {
		return this.owner.onInfoEvent(what, extra);
	}
}
