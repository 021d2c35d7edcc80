package hdp.widget;

import android.media.MediaPlayer;

class SizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

	final VideoView videoView;

	SizeChangedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	/**
	 * Takes the size from the player, not the callback arguments; a zero width or height leaves
	 * the layout unchanged.
	 */
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			videoView.updateLayoutForScale();
		}
	}
}
