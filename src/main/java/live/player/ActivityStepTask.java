/*
 * Forwards the seek-complete callback from SeekCompleteListenerBase to its PlayController owner.
 */
package live.player;

class ActivityStepTask extends SeekCompleteListenerBase {

	final PlayController owner;

	ActivityStepTask(PlayController owner) {
		this.owner = owner;
	}

	@Override
	void notifySeekComplete() {
		owner.onSeekComplete();
	}
}
