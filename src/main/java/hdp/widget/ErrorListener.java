package hdp.widget;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {

	final VideoView videoView;

	ErrorListener(VideoView videoView) {
		this.videoView = videoView;
	}

	/**
	 * Cancels the pending prepare timeout first, so errorRunnable cannot report the same failure a
	 * second time.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("VideoView", "Error: " + what + "," + extra);
		videoView.mainHandler.removeCallbacks(videoView.errorRunnable);
		videoView.currentState = -1;
		videoView.targetState = -1;
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}
		if (videoView.errorListener != null) {
			videoView.errorListener.onError(mp, what, extra);
		}
		// true tells MediaPlayer the error was handled, so its completion listener is not called.
		return true;
	}
}
