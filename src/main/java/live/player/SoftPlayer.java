package live.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;

import hdp.util.HdpLog;

import java.io.IOException;
import java.util.Map;

/**
 * Vitamio播放视频控制器 (soft decode). Reports the same event codes as SystemPlayerController.
 */
public class SoftPlayer extends PlayController {

	/**
	 * One shared instance; after releaseInstance the next getInstance builds a new one with that
	 * caller's context.
	 */
	private static SoftPlayer instance;
	private Context context;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private boolean prepared = false;
	private MediaPlayer.OnVideoSizeChangedListener sizeListener = new SoftPlayerSizeListener(this);

	private SoftPlayer(Context context) {
		this.context = context;
		timeoutHandler = new Handler();
	}

	/**
	 * The context is used only on first creation; later calls ignore their argument. Not
	 * synchronized.
	 */
	public static SoftPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoftPlayer(context);
		}
		return instance;
	}

	public static void releaseInstance() {
		if (instance != null) {
			instance.removeTimeouts();
			instance.releasePlayer();
			// messageHandler is cleared so the released instance sends no more events.
			instance.messageHandler = null;
			instance = null;
		}
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		// The holder is kept even without a player, so the next openSource attaches it.
		this.surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public synchronized void openSource(Uri uri, Map<String, String> headers, boolean retry) {
		// A retry keeps the stored uri, headers and retry count.
		if (!retry) {
			this.uri = uri;
			this.headers = headers;
			retries = 0;
		}
		// Timeouts are cancelled and the old player released before a new one is built; the size
		// stays 0 until the new source reports it.
		removeTimeouts();
		releasePlayer();
		videoWidth = 0;
		videoHeight = 0;
		try {
			mediaPlayer = new MediaPlayer(context);
			mediaPlayer.setOnBufferingUpdateListener(progressAdapter);
			mediaPlayer.setOnCompletionListener(bufferEndAdapter);
			mediaPlayer.setOnErrorListener(errorAdapter);
			mediaPlayer.setOnInfoListener(infoAdapter);
			mediaPlayer.setOnPreparedListener(bufferStartAdapter);
			mediaPlayer.setOnSeekCompleteListener(completeAdapter);
			mediaPlayer.setOnVideoSizeChangedListener(sizeListener);
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			// With headers the context overload is used; otherwise the uri is passed as a string.
			if (hasHeaders()) {
				mediaPlayer.setDataSource(context, this.uri, this.headers);
			} else {
				mediaPlayer.setDataSource(this.uri.toString());
			}
			HdpLog.logDebug("VitamioPlayerController", "start prepare " + this.uri);
			mediaPlayer.prepareAsync();
			if (timeoutHandler != null) {
				// The prepare timeout starts only after prepareAsync returns; onPrepared and
				// errors cancel it.
				timeoutHandler.postDelayed(timeoutTask, prepareTimeout);
			}
		} catch (IOException e) {
			// A data source I/O failure reports 5009; any other failure, caught below, reports
			// 5007.
			HdpLog.logDebug("VitamioPlayerController", "prepare error " + e.toString());
			removeTimeouts();
			sendEventMessage(5009);
		} catch (Exception e) {
			HdpLog.logDebug("VitamioPlayerController", "prepare error " + e.toString() + "---" + uri);
			removeTimeouts();
			sendEventMessage(5007);
		}
	}

	private void releasePlayer() {
		prepared = false;
		if (mediaPlayer != null) {
			HdpLog.logDebug("VitamioPlayerController", "release");
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onPlayerEvent(int percent) {
		setBufferSize(percent);
	}

	/**
	 * Info events.
	 */
	@Override
	protected boolean onInfoEvent(int what, int extra) {
		HdpLog.logDebug("VitamioPlayerController", "====callOnInfo, what:" + what + "  extra:" + extra);
		// Buffering start restarts the buffering timeout and reports 5004; buffering end cancels
		// it and reports 5005. Other info codes are only logged.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutCheckTask);
				timeoutHandler.postDelayed(timeoutCheckTask, bufferingTimeout);
			}
			sendEventMessage(5004);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutCheckTask);
			}
			sendEventMessage(5005);
		}
		return true;
	}

	/**
	 * Error events.
	 */
	@Override
	protected boolean onErrorEvent(int what, int extra) {
		HdpLog.logDebug("VitamioPlayerController", "====callOnError, what:" + what + "  extra:" + extra);
		prepared = false;
		removeTimeouts();
		sendEventMessage(5007);
		return true;
	}

	/**
	 * 5010 is sent before start and 5001 after, so receivers see prepared, then playing.
	 */
	@Override
	protected void onPrepared() {
		HdpLog.logDebug("VitamioPlayerController", "====callOnPrepared");
		removeTimeouts();
		prepared = true;
		sendEventMessage(5010);
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		sendEventMessage(5001);
	}

	@Override
	protected void onCompleted() {
		removeTimeouts();
		sendEventMessage(5003);
	}

	/**
	 * Prepare timeout: the source is opened again until maxRetries, then 5011 is reported.
	 */
	@Override
	protected void releaseResources() {
		// After prepare a timeout does nothing. Example: with maxRetries 3 the source is opened up
		// to four times before 5011.
		if (!prepared) {
			if (retries < maxRetries) {
				++retries;
				reopen();
			} else {
				releasePlayer();
				sendEventMessage(5011);
			}
		}
	}

	@Override
	public void release(boolean clearQueue) {
		removeTimeouts();
		releasePlayer();
	}

	@Override
	public void pause() {
		// pause, stop and resume act only on a prepared player; otherwise they are ignored.
		if (mediaPlayer != null && prepared) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void stop() {
		if (mediaPlayer != null && prepared) {
			// stop clears prepared, so resume does nothing until the source is opened again.
			mediaPlayer.stop();
			prepared = false;
		}
	}

	@Override
	public void resume() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
		}
	}

	@Override
	protected boolean isPlayable() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	@Override
	public void releaseBeforeOpen() {
		release();
	}

	// Vitamio keeps decoding while it buffers, so playback is held until the buffer is filled.
	@Override
	public void onBufferingStart() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onBufferingEnd() {
		// Resumes only a prepared player, after onBufferingStart has paused it.
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
		}
	}
}
