package hdp.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Opens videoUri on a new player once the old one is freed: listeners, data source with the built
 * headers, surface, then prepareAsync. A prepare that takes too long is reported by errorRunnable.
 */
class OpenPlayerTask implements Runnable {
	private static final long PREPARE_TIMEOUT = 30000L;

	final VideoView videoView;

	OpenPlayerTask(VideoView videoView) {
		this.videoView = videoView;
	}

	public void run() {
		try {
			// All listeners are attached before prepareAsync, so the prepare result reaches them.
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(videoView.internalPreparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoView.sizeChangedListener);
			mediaPlayer.setOnCompletionListener(videoView.internalCompletionListener);
			mediaPlayer.setOnErrorListener(videoView.internalErrorListener);
			mediaPlayer.setOnInfoListener(videoView.internalInfoListener);
			mediaPlayer.setOnBufferingUpdateListener(videoView.internalBufferingListener);
			mediaPlayer.setOnSeekCompleteListener(videoView.internalSeekCompleteListener);
			// Cleared before the new source loads, so the old source's duration and buffer level
			// do not carry over.
			videoView.cachedDuration = -1;
			videoView.bufferPercent = 0;
			// Assigned before setDataSource so the catch below can hand this player to the error
			// listener.
			videoView.mediaPlayer = mediaPlayer;
			mediaPlayer.setDataSource(videoView.context, videoView.videoUri,
					VideoView.headersFor(videoView, videoView.videoUri.toString(), videoView.headers));
			mediaPlayer.setDisplay(videoView.surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			// State 1 is set only after prepareAsync returns; the 30-second timeout starts then
			// and is cancelled by PreparedListener or ErrorListener.
			videoView.currentState = 1;
			videoView.mainHandler.postDelayed(videoView.errorRunnable, PREPARE_TIMEOUT);
		} catch (Exception e) {
			Log.w("VideoView", "Unable to open content: " + videoView.videoUri, e);
			videoView.currentState = -1;
			videoView.targetState = -1;
			// Any failure while opening is reported as MediaPlayer error 1 (MEDIA_ERROR_UNKNOWN)
			// with extra 0.
			videoView.internalErrorListener.onError(videoView.mediaPlayer, 1, 0);
		}
	}
}
