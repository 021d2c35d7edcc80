package hdp.widget;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoView videoView;

	CompletionListener(VideoView videoView) {
		this.videoView = videoView;
	}

	public void onCompletion(MediaPlayer mp) {
		// In segmented mode the next segment is opened; the last one completes the video.
		if (videoView.segmented && videoView.segmentIndex < videoView.segmentUris.length - 1) {
			videoView.segmentIndex++;
			videoView.videoUri = videoView.segmentUris[videoView.segmentIndex];
			videoView.openCurrentVideo();
			return;
		}
		// Current and target state both become 5, so they agree once playback has completed.
		videoView.currentState = 5;
		videoView.targetState = 5;
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}
		// The outside listener hears completion once per video, not once per segment.
		if (videoView.completionListener != null) {
			videoView.completionListener.onCompletion(mp);
		}
	}
}
