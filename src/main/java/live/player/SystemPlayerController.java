/*
 * Drives one shared CMediaPlayer through a queue of PendingCall values: openSource, pause, resume,
 * stop and release only append to it, and a worker thread started in the constructor takes calls
 * in order and runs the matching private step. changeState keeps a lifecycle state machine, and
 * each step checks that state before touching the player. Inherited listener callbacks report
 * prepare, info, error and completion as numeric event messages, while tasks on timeoutHandler
 * bound preparing and buffering and drive retries through releaseResources. The instance is a
 * lazily built singleton that releaseInstance tears down.
 */
package live.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.braletor.carousel.CMediaPlayer;

import app.http.MyApp;
import hdp.settings.AppConfig;
import hdp.util.HdpLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MediaPlayer播放视频控制器
 */

public class SystemPlayerController extends PlayController implements Runnable {

	/**
	 * Shared instance; getInstance builds it on first use and releaseInstance sets it back to
	 * null.
	 */
	private static SystemPlayerController instance;
	/**
	 * Stored by setDisplay and attached only when createMediaPlayer builds a new player.
	 */
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	/**
	 * Lifecycle state, null until the first IDLE; changed only through changeState.
	 */
	private PlayerState playerState = null;
	/**
	 * FIFO of queued operations shared by callers and the worker thread, touched through
	 * synchronized methods; releaseInstance nulls it, which ends the worker loop.
	 */
	private List<PendingCall> pendingCalls = new ArrayList<PendingCall>();
	/**
	 * Set first in releaseInstance so the worker loop exits on its next check.
	 */
	private boolean released = false;
	/**
	 * When true, prepareAsync logs an error and skips preparing.
	 */
	private boolean surfaceReleased = false;
	/**
	 * When set, the next completion callback is swallowed once; openSource and onPrepared clear
	 * it.
	 */
	private boolean ignoreCompletion = false;
	/**
	 * Buffering starts counted in the current 60 s window; openSource resets it to 0.
	 */
	private int bufferEvents = 0;
	/**
	 * Copies reported video dimensions into this controller.
	 */
	private MediaPlayer.OnVideoSizeChangedListener sizeListener = new VideoSizeListener(this);

	/**
	 * 构造方法
	 */
	private SystemPlayerController() {
		// The decode type is read from config once, at construction.
		decodeType = AppConfig.getConfig().getDecodeType();
		// A no-argument Handler binds to the constructing thread's Looper, so the first
		// getInstance call must come from a thread that has one.
		timeoutHandler = new Handler();
		// The worker thread runs this object's run loop until released is set or the queue is
		// nulled.
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * 获取SystemPlayerController实例
	 */
	public static SystemPlayerController getInstance() {
		// Creating the instance also starts its worker thread.
		if (instance == null) {
			instance = new SystemPlayerController();
		}
		return instance;
	}

	/**
	 * 释放SystemPlayerController
	 */
	public static void releaseInstance() {
		if (instance != null) {
			// released is set before taking the lock so the worker loop stops taking calls; the
			// queue is then cleared and nulled under the instance lock.
			instance.released = true;
			synchronized (instance) {
				instance.clearPendingCalls();
				instance.pendingCalls = null;
			}
			// Reset and release run directly on the calling thread, not through the queue.
			instance.resetPlayer();
			instance.releasePlayer();
			if (instance.timeoutHandler != null) {
				instance.removeTimeouts();
				instance.timeoutHandler = null;
			}
			if (instance.messageHandler != null) {
				instance.messageHandler = null;
			}
			// Listener references are dropped so the released instance holds no callbacks.
			instance.bufferStartAdapter = null;
			instance.errorAdapter = null;
			instance.sizeListener = null;
			instance.progressAdapter = null;
			instance.bufferEndAdapter = null;
			instance.completeAdapter = null;
			if (instance.mediaPlayer != null) {
				instance.mediaPlayer = null;
			}
			instance = null;
		}
	}

	/**
	 * 设置播放源
	 */

	private void setDataSource() {
		// Skipped while a reset is in progress; otherwise video size and autoPlay are cleared and
		// pending timeouts removed before preparing.
		if (playerState != null && playerState == PlayerState.RESETTING) {
			HdpLog.logDebug("SystemPlayerController", "MediaPlayer is resetting, setDataSource fail.");
		} else {
			videoWidth = 0;
			videoHeight = 0;
			autoPlay = false;
			removeTimeouts();
			prepareAsync();
		}
	}

	/**
	 * 异步播放
	 */

	private synchronized void prepareAsync() {
		try {
			if (surfaceReleased) {
				HdpLog.logErrorMessage("SystemPlayerController", "surface released! do not play.");
			} else {
				// createMediaPlayer leaves a new player at IDLE or a reused one at RESETTED, and
				// the IDLE change below brings both to IDLE, since IDLE to IDLE is refused and
				// leaves it unchanged.
				createMediaPlayer();
				changeState(PlayerState.IDLE);
				if (titleOverrideFlag && mediaPlayer instanceof CMediaPlayer) {
					CMediaPlayer videoPlayer = (CMediaPlayer) mediaPlayer;
					String url = uri.toString();
					if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(titleOverride)) {
						url = url.replace("http", "p2p");
						url = url.replace("flag=cibn", "");
						url = url.trim();
						System.out.println("--cibn-url--->" + uri.toString());
						System.out.println("--cibn-id--->" + titleOverride);
						videoPlayer.setDataSource(MyApp.getApp(), url, titleOverride);
					}
				} else if (hasHeaders()) {
					mediaPlayer.setDataSource(MyApp.getApp(), uri, headers);
				} else {
					mediaPlayer.setDataSource(uri.toString());
				}
				// State moves IDLE, INITIALIZED, then PREPARING once prepareAsync has been issued;
				// onPrepared completes it.
				changeState(PlayerState.INITIALIZED);
				HdpLog.logDebug("SystemPlayerController", "start prepare " + decodeType);
				mediaPlayer.prepareAsync();
				changeState(PlayerState.PREPARING);
				// The prepare timeout is armed only while retries remain; retries starts at
				// 1 in openSource and releaseResources increments it.
				if (timeoutHandler != null) {
					timeoutHandler.removeCallbacks(timeoutTask);
					if (retries <= maxRetries) {
						timeoutHandler.postDelayed(timeoutTask, prepareTimeout);
					}
				}
			}
		} catch (IOException e) {
			HdpLog.logDebug("SystemPlayerController", "prepare error " + e.toString());
			e.printStackTrace();
			removeTimeouts();
			sendEventMessage(5009);
		} catch (Exception e) {
			HdpLog.logDebug("SystemPlayerController", "prepare error " + e.toString() + "---" + uri);
			e.printStackTrace();
			removeTimeouts();
			sendEventMessage(5007);
		}
	}

	/**
	 * 清空pendingCalls集合
	 */

	private synchronized void clearPendingCalls() {
		// Null-safe, so it also works after releaseInstance has nulled the queue.
		if (pendingCalls != null) {
			pendingCalls.clear();
		}
	}

	private synchronized int pendingCount() {
		// Reports 0 once the queue has been nulled.
		return pendingCalls == null ? 0 : pendingCalls.size();
	}

	/**
	 * Removes and returns the oldest call, or null when the queue is empty or gone.
	 */
	private synchronized PendingCall pollPendingCall() {
		if (pendingCalls == null || pendingCalls.size() == 0) {
			return null;
		}
		PendingCall pendingCall = pendingCalls.remove(0);
		HdpLog.logDebug("SystemPlayerController", decodeType + " METHOD LIST : " + pendingCalls);
		return pendingCall;
	}

	private synchronized String pendingCallsText() {
		return String.valueOf(pendingCalls);
	}

	/**
	 * 释放播放器资源
	 */

	private void releasePlayer() {
		// Releases and drops the player, then moves to END, which changeState accepts from any
		// non-null state; the next createMediaPlayer then builds a fresh player. Exceptions are
		// printed and ignored, and the player is then not nulled.
		if (mediaPlayer != null) {
			try {
				HdpLog.logDebug("SystemPlayerController", "release");
				boolean isCibn = mediaPlayer instanceof CMediaPlayer;
				mediaPlayer.release();
				mediaPlayer = null;
				changeState(PlayerState.END);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重置播放器
	 */

	private void resetPlayer() {
		// No reset after END, or while already resetting or reset; otherwise state goes RESETTING
		// then RESETTED around reset(), and exceptions are printed and ignored.
		if (PlayerState.END == playerState) {
			HdpLog.logDebug("SystemPlayerController", "player end,can't reset");
		} else {
			if (mediaPlayer != null) {
				if (PlayerState.RESETTING == playerState || PlayerState.RESETTED == playerState) {
					HdpLog.logWarn("SystemPlayerController", "MP is resetting or resetted, call reset would not work.");
				} else {
					try {
						HdpLog.logDebug("SystemPlayerController", "reset " + decodeType);
						changeState(PlayerState.RESETTING);
						mediaPlayer.reset();
						HdpLog.logDebug("SystemPlayerController", "reset finish.");
						changeState(PlayerState.RESETTED);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onPlayerEvent(int percent) {
		Log.d("SystemPlayerController", "buffering update:  " + percent);
		// Buffering percentage from the player is stored through setBufferSize.
		setBufferSize(percent);
	}

	@Override
	public synchronized void openSource(Uri uri, Map<String, String> headers, boolean retry) {
		// A fresh open stores uri and headers and sets retries to 1; a retry keeps the stored
		// values and the count, so only the log uses the passed uri.
		if (!retry) {
			this.uri = uri;
			this.headers = headers;
			retries = 1;
		}
		if (uri != null) {
			HdpLog.logDebug("SystemPlayerController", uri.toString());
		}
		// Every open resets the buffering count and completion flag, removes timeouts and queues
		// SET_DATA_SOURCE, which queueCall drops if it is already the last entry.
		bufferEvents = 0;
		ignoreCompletion = false;
		removeTimeouts();
		queueCall(PendingCall.SET_DATA_SOURCE);
	}

	@Override
	public void setMessageHandler(Handler messageHandler) {
		this.messageHandler = messageHandler;
	}

	/**
	 * 设置SurfaceHolder
	 */

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder) {
		// Only stored; an existing player is not given the new surface here.
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	protected boolean onInfoEvent(int what, int extra) {
		HdpLog.logDebug("SystemPlayerController", "====callOnInfo, what:" + what + "  extra:" + extra);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Buffering start arms timeoutCheckTask for bufferingTimeout, replacing any earlier
			// one, and reports 5004.
			setAutoPlay(true);
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutCheckTask);
				timeoutHandler.postDelayed(timeoutCheckTask, bufferingTimeout);
			}
			sendEventMessage(5004);
			// The first buffering start records a timestamp and starts the count at 1.
			if (bufferEvents == 0) {
				bufferEvents = 1;
				lastTimeMillis = System.currentTimeMillis();
			} else {
				// Later starts raise the count; a start past the 15th within 60 000 ms of the
				// window's first sends 5013, and once 60 s have passed the window restarts at 1.
				// Example: the 16th start at 40 s sends 5013, a start at 70 s resets the count to
				// 1 without sending.
				bufferEvents++;
				long timeDelta = System.currentTimeMillis() - lastTimeMillis;
				if (bufferEvents > 15 && timeDelta <= 60000l) {
					sendEventMessage(5013);
				}
				if (timeDelta > 60000l) {
					bufferEvents = 1;
					lastTimeMillis = System.currentTimeMillis();
				}
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Buffering end cancels the buffering timeout and reports 5005.
			setAutoPlay(false);
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(timeoutCheckTask);
			}
			sendEventMessage(5005);
		}
		// Returns true for every code, including unmatched ones.
		return true;
	}

	/**
	 * 错误信息提示
	 */

	@Override
	protected boolean onErrorEvent(int what, int extra) {
		// Any error moves to ERROR, from which changeState accepts only IDLE, RESETTING, ERROR or
		// END, so a later createMediaPlayer reset can recover; timeouts are cancelled and 5007
		// reported.
		changeState(PlayerState.ERROR);
		removeTimeouts();
		if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what) {
			HdpLog.logDebug("SystemPlayerController", "====MEDIA_ERROR_UNKNOWN, extra:" + extra);
		} else if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what) {
			HdpLog.logDebug("SystemPlayerController", "====MEDIA_ERROR_SERVER_DIED, extra:" + extra);
		} else {
			HdpLog.logDebug("SystemPlayerController", "====callOnError, what:" + what + "  extra:" + extra);
		}
		sendEventMessage(5007);
		return false;
	}

	@Override
	public void release(boolean clearQueue) {
		// Clearing the queue drops everything still queued so the RELEASE runs next instead of after
		// stale calls.
		if (clearQueue && pendingCalls != null) {
			clearPendingCalls();
		}
		queueCall(PendingCall.RELEASE);
	}

	public void stop(boolean fromOnPause) {
		// With fromOnPause the queue is cleared first so STOP runs next; the no-argument stop
		// always passes true.
		if (fromOnPause && pendingCalls != null) {
			clearPendingCalls();
		}
		queueCall(PendingCall.STOP);
	}

	/**
	 * 暂停播放
	 */

	private void pausePlayer() {
		// Only a STARTED player is paused; in any other state the call is dropped.
		if (playerState == PlayerState.STARTED) {
			HdpLog.logDebug("SystemPlayerController", "pause " + decodeType);
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
			changeState(PlayerState.PAUSED);
		}
	}

	/**
	 * 停止播放
	 */

	private void stopPlayer() {
		// stop() is issued only from PREPARED, STARTED, PAUSED or STOPPED; other states, such as
		// PREPARING or ERROR, skip it.
		if (playerState == PlayerState.PREPARED || playerState == PlayerState.STARTED || playerState == PlayerState.PAUSED
				|| playerState == PlayerState.STOPPED) {
			if (mediaPlayer != null) {
				HdpLog.logDebug("SystemPlayerController", "stop " + decodeType);
				mediaPlayer.stop();
			}
			changeState(PlayerState.STOPPED);
		}
	}

	/**
	 * 开始播放
	 */

	private void startPlayer() {
		// Starts only from STARTED, PAUSED, PREPARED or PLAYBACK_COMPLETED; in any other state,
		// such as STOPPED, the call is dropped.
		if (playerState == PlayerState.STARTED || playerState == PlayerState.PAUSED || playerState == PlayerState.PREPARED
				|| playerState == PlayerState.PLAYBACK_COMPLETED) {
			HdpLog.logDebug("SystemPlayerController", "start " + decodeType);
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
			changeState(PlayerState.STARTED);
		}
	}

	@Override
	protected boolean isPlayable() {
		boolean flag = false;
		// isPlaying is asked only in STARTED, PREPARED or PAUSED, and an exception counts as not
		// playing.
		if (mediaPlayer != null && (playerState == PlayerState.STARTED || playerState == PlayerState.PREPARED || playerState == PlayerState.PAUSED)) {
			try {
				flag = mediaPlayer.isPlaying();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	@Override
	public void pause() {
		queueCall(PendingCall.PAUSE);
	}

	@Override
	public void stop() {
		stop(true);
	}

	/**
	 * 开始播放
	 */

	@Override
	public void resume() {
		// START only acts in the states startPlayer accepts.
		queueCall(PendingCall.START);
	}

	/**
	 * 准备播放
	 */

	@Override
	protected void onPrepared() {
		HdpLog.logDebug("SystemPlayerController", "====callOnPrepared " + decodeType);
		// Prepare completion cancels both timeouts, reports 5010, then starts the player directly
		// rather than through the queue and reports 5001; PREPARING cannot go straight to STARTED,
		// so the state passes through PREPARED.
		ignoreCompletion = false;
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutCheckTask);
			timeoutHandler.removeCallbacks(timeoutTask);
		}
		changeState(PlayerState.PREPARED);
		sendEventMessage(5010);
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		changeState(PlayerState.STARTED);
		sendEventMessage(5001);
	}

	/**
	 * 播放完成
	 */

	@Override
	protected void onCompleted() {
		// A repeat completion while already PLAYBACK_COMPLETED is ignored, and a set
		// ignoreCompletion swallows one; changeState accepts PLAYBACK_COMPLETED only from STARTED
		// or itself, but 5003 is sent either way.
		if (PlayerState.PLAYBACK_COMPLETED != getPlayerState()) {
			if (ignoreCompletion) {
				ignoreCompletion = false;
				return;
			}
			removeTimeouts();
			changeState(PlayerState.PLAYBACK_COMPLETED);
			sendEventMessage(5003);
			HdpLog.logDebug("SystemPlayerController", "====callOnCompletion");
		}
	}

	/**
	 * 重试准备播放
	 */

	@Override
	protected void releaseResources() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutTask);
		}
		// Runs on prepare timeout: while still PREPARING and not playing, the queue is cleared and
		// the source reopened until maxRetries is reached, after which 5011 is reported.
		if (PlayerState.PREPARING == playerState && !isPlayable()) {
			// Example with maxRetries 3: retries starts at 1, timeouts reaching here raise it to
			// 2, then 3, calling reopen each time, and the next one sends 5011.
			if (retries < maxRetries) {
				++retries;
				HdpLog.logWarn("SystemPlayerController", "MediaPlayer prepare out of time,try release player and init again.time " + retries);
				clearPendingCalls();
				release();
				reopen();
			} else {
				HdpLog.logWarn("SystemPlayerController", "MediaPlayer prepare out of time, send time out message.");
				release();
				sendEventMessage(5011);
			}
		}
	}

	@Override
	public void releaseBeforeOpen() {
		release();
	}

	/**
	 * 创造mediaPlayer
	 */

	protected void createMediaPlayer() {
		// First use builds a CMediaPlayer with the inherited adapters and the size listener
		// attached, plus the surface if one is set; later calls reuse it and reset it instead.
		// Both paths zero bufferSize.
		if (mediaPlayer == null) {
			mediaPlayer = new CMediaPlayer(MyApp.getApp());
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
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
			changeState(PlayerState.IDLE);
		} else {
			changeState(PlayerState.RESETTING);
			mediaPlayer.reset();
			changeState(PlayerState.RESETTED);
		}
		bufferSize = 0;
	}

	public PlayerState getPlayerState() {
		return playerState;
	}

	/**
	 * Applies a move only if the table below allows it and returns whether it did; a refused move
	 * leaves the state unchanged and callers here ignore the result. RESETTING is accepted from
	 * any state, even null, and ERROR or END from any non-null state, which is how reset and error
	 * paths always get back to IDLE.
	 */
	private boolean changeState(PlayerState playerState) {
		boolean legal = false;
		if ((this.playerState == null || PlayerState.END == this.playerState) && PlayerState.IDLE == playerState) {
			this.playerState = playerState;
			legal = true;
		} else {
			if (PlayerState.RESETTING == playerState) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.RESETTING == this.playerState && PlayerState.RESETTED == playerState) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.RESETTED == this.playerState && PlayerState.IDLE == playerState) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.IDLE == this.playerState && PlayerState.INITIALIZED == playerState) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.INITIALIZED == this.playerState && (PlayerState.PREPARING == playerState || PlayerState.PREPARED == playerState)) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.PREPARING == this.playerState && PlayerState.PREPARED == playerState) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.PREPARED == this.playerState
					&& (PlayerState.STOPPED == playerState || PlayerState.STARTED == playerState || PlayerState.PREPARED == playerState)) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.STARTED == this.playerState
					&& (PlayerState.STOPPED == playerState || PlayerState.STARTED == playerState || PlayerState.PAUSED == playerState || PlayerState.PLAYBACK_COMPLETED == playerState)) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.PAUSED == this.playerState && (PlayerState.STOPPED == playerState || PlayerState.STARTED == playerState || PlayerState.PAUSED == playerState)) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.PLAYBACK_COMPLETED == this.playerState
					&& (PlayerState.STOPPED == playerState || PlayerState.STARTED == playerState || PlayerState.PLAYBACK_COMPLETED == playerState)) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.STOPPED == this.playerState && (PlayerState.PREPARING == playerState || PlayerState.PREPARED == playerState || PlayerState.STOPPED == playerState)) {
				this.playerState = playerState;
				legal = true;
			} else if (PlayerState.ERROR == this.playerState && PlayerState.IDLE == playerState) {
				this.playerState = playerState;
				legal = true;
			} else if (this.playerState != null && (PlayerState.ERROR == playerState || PlayerState.END == playerState)) {
				this.playerState = playerState;
				legal = true;
			}
		}
		return legal;
	}

	/**
	 * 加入播放器方法队列
	 * 
	 * @param pendingCall
	 */
	private synchronized void queueCall(PendingCall pendingCall) {
		// Synchronized with the worker thread; assumes pendingCalls is non-null, so calling
		// this after releaseInstance throws.
		int size = pendingCalls.size();
		boolean ignore = false;
		// Only the last entry is compared: a call equal to it is dropped, as is STOP after RESET,
		// and STOP or RESET after RELEASE. For example, START added to [START, PAUSE] is still
		// appended.
		if (size > 0 && (size - 1 < size)) {
			PendingCall lastPendingCall = pendingCalls.get(size - 1);
			if (lastPendingCall == pendingCall) {
				ignore = true;
			} else if (lastPendingCall == PendingCall.RESET && pendingCall == PendingCall.STOP) {
				ignore = true;
			} else if (lastPendingCall == PendingCall.RELEASE && (pendingCall == PendingCall.STOP || pendingCall == PendingCall.RESET)) {
				ignore = true;
			}
		}
		if (!ignore) {
			HdpLog.logErrorMessage("SystemPlayerController", "add call method " + pendingCall);
			pendingCalls.add(pendingCall);
		}
	}

	/**
	 * 依次执行队列中的播放器方法
	 */
	@Override
	public void run() {
		while (true) {
			// The loop ends once released is set or the queue is nulled, which only
			// releaseInstance does.
			if (released || pendingCalls == null) {
				break;
			}
			// An empty queue makes the thread sleep 300 ms before polling, so a new call can wait
			// up to about that long.
			if (pendingCount() == 0) {
				try {
					Thread.sleep(300L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			PendingCall pendingCall = pollPendingCall();
			// The queue is rechecked after polling because releaseInstance may null it in between.
			if (pendingCalls != null) {
				if (pendingCall != null) {
					HdpLog.logDebug("SystemPlayerController", "START CALL METHOD : " + pendingCall);
					switch (pendingCall) {
					case STOP:
						stopPlayer();
						break;
					case START:
						startPlayer();
						break;
					case PAUSE:
						pausePlayer();
						break;
					case SET_DATA_SOURCE:
						setDataSource();
						break;
					case RESET:
						resetPlayer();
						break;
					case RELEASE:
						releasePlayer();
						break;
					// SET_DISPLAY and any other value do nothing here.
					default:
						break;
					}
					HdpLog.logDebug("SystemPlayerController", "METHOD LIST : " + pendingCallsText());
				}
			}
		}
	}

}
