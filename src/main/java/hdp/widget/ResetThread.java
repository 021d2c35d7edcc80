package hdp.widget;

/**
 * Resets the player off the caller's thread (GiMi devices); release() joins it.
 */
class ResetThread extends Thread {

	final VideoView videoView;

	ResetThread(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void run() {
		// Reads mediaPlayer when the thread runs; the field must be non-null by then.
		videoView.mediaPlayer.reset();
	}
}
