/*
 * Abstract base for a media player wrapper. It holds the source uri and headers, the video size,
 * retry counters and two handlers. Small listener objects for info, buffering, prepared,
 * completion, error and seek-complete callbacks each call back into the abstract hooks here. open
 * and reopen both go through openSource; reopen passes the stored uri and headers with true.
 * Events reach messageHandler as empty messages and are dropped while no handler is set. The
 * decode type is read from AppConfig once, at construction.
 */
package live.player;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import hdp.settings.AppConfig;

import java.util.Map;

public abstract class PlayController {
	protected Uri uri;
	protected Map<String, String> headers;
	protected boolean autoPlay = false;
	protected int bufferLimit;
	/**
	 * Static, so one value is shared by every controller, like bufferingTimeout below.
	 */
	protected static int prepareTimeout = 25000;
	protected static int bufferingTimeout = 25000;
	protected Handler messageHandler;
	protected Handler timeoutHandler;
	protected int bufferSize;
	protected int videoWidth;
	protected int videoHeight;
	protected long lastTimeMillis = 0L;
	protected int sequence = 1;
	protected int generation = 1;
	protected int retries = 0;
	protected int maxRetries = 6;
	protected boolean opened = false;
	protected boolean muted = false;
	// While set, a started player leaves the status panel as it is.
	protected boolean keepStatus = false;

	/**
	 * When run, releases the player's resources through releaseResources.
	 */
	protected Runnable timeoutTask = new PrepareTimeoutTask(this);
	/**
	 * When run, cancels its own queued posts and sends event 5013.
	 */
	protected Runnable timeoutCheckTask = new TimeoutTask(this);
	protected InfoListenerBase infoAdapter = new InfoAdapter(this);
	protected BufferingListenerBase progressAdapter = new ProgressAdapter(this);
	protected PreparedListenerBase bufferStartAdapter = new BufferStartAdapter(
			this);
	protected CompletionListenerBase bufferEndAdapter = new BufferEndAdapter(
			this);
	protected ErrorListenerBase errorAdapter = new ErrorAdapter(this);
	protected SeekCompleteListenerBase completeAdapter = new ActivityStepTask(
			this);
	protected boolean titleOverrideFlag = false;
	protected String titleOverride = "";
	protected DecodeType decodeType;

	public PlayController() {
		// Read once; later changes to the config do not reach this controller.
		this.decodeType = AppConfig.getConfig().getDecodeType();
	}

	public void releaseBeforeOpen() {
	}

	public void onBufferingStart() {
	}

	public void onBufferingEnd() {
	}

	/**
	 * A fresh open passes false, while reopen passes true.
	 */
	public synchronized void open(Uri uri, Map<String, String> headers) {
		openSource(uri, headers, false);
	}

	public static void doNothing() {
	}

	public void setMessageHandler(Handler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setTitleOverride(boolean flag, String title) {
		this.titleOverrideFlag = flag;
		this.titleOverride = title;
	}

	public int getVideoHeight() {
		return this.videoHeight;
	}

	public int getVideoWidth() {
		return this.videoWidth;
	}

	protected void setBufferSize(int size) {
		this.bufferSize = size;
	}

	public void setAutoPlay(boolean autoplay) {
		this.autoPlay = autoplay;
	}

	// Joins the headers as "key:value" lines separated by CRLF
	protected String buildHeaderString(Map<String, String> headers) {
		// For example, {"Referer": "x"} gives "Referer:x\r\n". A null or empty map gives "", and
		// no space is added after the colon.
		StringBuilder result = new StringBuilder();
		if ((headers != null) && (!headers.isEmpty())) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				result.append(entry.getKey()).append(":")
						.append(entry.getValue()).append("\r\n");
			}
		}
		return result.toString();
	}

	/**
	 * Does nothing until a timeoutHandler is set.
	 */
	protected void removeTimeouts() {
		if (this.timeoutHandler != null) {
			this.timeoutHandler.removeCallbacks(this.timeoutTask);
			this.timeoutHandler.removeCallbacks(this.timeoutCheckTask);
		}
	}

	/**
	 * The event is silently dropped when no messageHandler is set.
	 */
	protected void sendEventMessage(int what) {
		if (this.messageHandler != null) {
			this.messageHandler.sendEmptyMessage(what);
		}
	}

	/**
	 * Reuses the last uri and headers that subclasses stored.
	 */
	protected void reopen() {
		openSource(this.uri, this.headers, true);
	}

	protected boolean hasHeaders() {
		return (this.headers != null) && (this.headers.size() > 0);
	}

	/**
	 * A finished seek cancels both timeouts before reporting event 5008.
	 */
	protected void onSeekComplete() {
		Log.d("PlayController", "====callOnSeekComplete");
		removeTimeouts();
		sendEventMessage(5008);
	}

	/**
	 * The no-argument form always passes true for clearQueue.
	 */
	public void release() {
		release(true);
	}

	protected abstract boolean isPlayable();

	protected abstract boolean onInfoEvent(int paramInt1, int paramInt2);

	protected abstract boolean onErrorEvent(int paramInt1, int paramInt2);

	protected abstract void onPlayerEvent(int paramInt);

	protected abstract void onPrepared();

	protected abstract void onCompleted();

	public abstract void openSource(Uri paramUri,
			Map<String, String> paramMap, boolean paramBoolean);

	public abstract void release(boolean clearQueue);

	public abstract void pause();

	public abstract void stop();

	public abstract void resume();

	protected abstract void releaseResources();
}
