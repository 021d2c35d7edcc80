package live.player;

/**
 * Passes info callbacks on to onInfoEvent.
 */
class InfoAdapter extends InfoListenerBase {
	final PlayController owner;


	InfoAdapter(PlayController parent) {
		this.owner = parent;
	}

	@Override
	boolean notifyInfo(int what, int extra) {
		return this.owner.onInfoEvent(what, extra);
	}
}
