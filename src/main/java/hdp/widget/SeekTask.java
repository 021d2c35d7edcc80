package hdp.widget;

/**
 * Opens the segment that seekTo switched to; the seek itself waits for prepare.
 */
class SeekTask implements Runnable {

	final VideoView videoView;

	SeekTask(VideoView videoView) {
		this.videoView = videoView;
	}

	/**
	 * Reads the current video when it runs, not when it was posted.
	 */
	public void run() {
		videoView.openCurrentVideo();
	}
}
