package hdp.widget;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoView videoView;

	PreparedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	/**
	 * Cancels the prepare timeout, sets state 2 and enables pause and both seek directions.
	 */
	public void onPrepared(MediaPlayer mp) {
		videoView.mainHandler.removeCallbacks(videoView.errorRunnable);
		videoView.currentState = 2;
		videoView.pausable = true;
		videoView.seekBackable = true;
		videoView.seekForwardable = true;
		if (videoView.preparedListener != null) {
			videoView.preparedListener.onPrepared(mp);
		}
		if (videoView.mediaController != null) {
			videoView.mediaController.setEnabled(true);
		}
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		// A position stored before prepare is applied now; 0 means there is none.
		if (videoView.seekWhenPrepared != 0) {
			videoView.seekTo(videoView.seekWhenPrepared);
		}
		// The surface is sized only when both dimensions are known.
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			videoView.updateLayoutForScale();
		}
		// Starts playback only if start was requested earlier (targetState 3).
		if (videoView.targetState == 3) {
			videoView.start();
		}
	}
}
