/*
 * Puts a VideoView into state -1, reports error (1, -100) to its internal error listener, then
 * releases the player.
 */
package hdp.widget;

class ErrorRunnable implements Runnable {

	final VideoView videoView;
	
	ErrorRunnable(VideoView videoView) {
		this.videoView = videoView;
	}

	public void run()
    {
      videoView.currentState = -1;
      videoView.targetState = -1;
      videoView.internalErrorListener.onError(videoView.mediaPlayer, 1, -100);
      videoView.release(false);
    }
}
