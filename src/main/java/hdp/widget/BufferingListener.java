package hdp.widget;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final VideoView videoView;

	BufferingListener(VideoView videoView) {
		this.videoView = videoView;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Percentage 0-100 of the stream buffered, kept for VideoView to read.
		videoView.bufferPercent = percent;
	}
}
