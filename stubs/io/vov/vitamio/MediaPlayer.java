// Stand-in for the Vitamio player SDK's io.vov.vitamio.MediaPlayer, not served by any registry
// here. It decodes nothing: it reports to the listeners the code sets, on the main looper, what
// the URL it is given does. An http(s) URL is opened on a background thread with
// HttpURLConnection: a 2xx answer is prepared (with a video size of 1280x720) and plays; once
// started the body is read, and its end is a completion (an m3u8 playlist is taken as live and
// never completes). A URL that fails to connect or answers with an error status is an error
// (MEDIA_ERROR_UNKNOWN, extra -1004 for I/O). A file path or file:// URL is prepared when the file
// exists. Any other scheme cannot be reached and is an error.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_IO = -1004;

	/**
	 * A fixed size, sent after every prepare; Vitamio reports the stream's own dimensions.
	 */
	static final int VIDEO_WIDTH = 1280;
	static final int VIDEO_HEIGHT = 720;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnBufferingUpdateListener onBufferingUpdateListener;
	private OnSeekCompleteListener onSeekCompleteListener;
	private OnVideoSizeChangedListener onVideoSizeChangedListener;
	private OnErrorListener onErrorListener;
	private OnInfoListener onInfoListener;

	private String path;
	private Map<String, String> headers;
	private volatile HttpURLConnection connection;
	private volatile int session = 0; // bumped by reset/release so late results are dropped
	private boolean prepared = false;
	private boolean playing = false;
	private boolean reading = false;

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		this.path = path;
		this.headers = null;
	}

	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		this.path = uri.toString();
		this.headers = headers;
	}

	/**
	 * Ignores the holder, so nothing is drawn; Vitamio renders the video onto it.
	 */
	public void setDisplay(SurfaceHolder holder) {
	}

	public void prepareAsync() throws IllegalStateException {
		if (path == null) {
			throw new IllegalStateException("no data source");
		}
		final int mySession = ++session;
		final String url = path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int error = probe(url, mySession);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mySession != session) {
							return;
						}
						if (error != 0) {
							reportError(MEDIA_ERROR_UNKNOWN, error);
						} else {
							prepared = true;
							if (onPreparedListener != null) {
								onPreparedListener.onPrepared(MediaPlayer.this);
							}
							if (mySession == session && onVideoSizeChangedListener != null) {
								onVideoSizeChangedListener.onVideoSizeChanged(MediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT);
							}
						}
					}
				});
			}
		}, "vitamio-stub").start();
	}

	/** Returns 0 when the source answers, else the error extra to report. */
	private int probe(String url, int mySession) {
		try {
			String scheme = Uri.parse(url).getScheme();
			if (scheme == null || "file".equals(scheme)) {
				String file = scheme == null ? url : Uri.parse(url).getPath();
				return new File(file).exists() ? 0 : MEDIA_ERROR_IO;
			}
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				return MEDIA_ERROR_IO;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				conn.disconnect();
				return MEDIA_ERROR_IO;
			}
			if (mySession == session) {
				connection = conn;
			} else {
				conn.disconnect();
			}
			return 0;
		} catch (Exception e) {
			return MEDIA_ERROR_IO;
		}
	}

	private void reportError(int what, int extra) {
		prepared = false;
		playing = false;
		boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
		if (!handled && onCompletionListener != null) {
			onCompletionListener.onCompletion(this);
		}
	}

	public void start() throws IllegalStateException {
		if (!prepared) {
			return;
		}
		playing = true;
		final HttpURLConnection conn = connection;
		if (reading || conn == null || path.toLowerCase().contains(".m3u8")) {
			return;
		}
		// Reads the body on a background thread: its end is the end of the stream.
		reading = true;
		final int mySession = session;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ended;
				try {
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[8192];
					while (in.read(buf) != -1 && mySession == session) {
					}
					in.close();
					ended = true;
				} catch (IOException e) {
					ended = false;
				}
				final boolean complete = ended;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mySession != session) {
							return;
						}
						reading = false;
						if (complete) {
							playing = false;
							if (onCompletionListener != null) {
								onCompletionListener.onCompletion(MediaPlayer.this);
							}
						} else {
							reportError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
						}
					}
				});
			}
		}, "vitamio-stub-read").start();
	}

	/**
	 * Only clears the flag: reading goes on and a completion can still arrive, whereas Vitamio
	 * holds playback until start().
	 */
	public void pause() throws IllegalStateException {
		playing = false;
	}

	public void stop() throws IllegalStateException {
		playing = false;
		prepared = false;
		disconnect();
	}

	public void reset() {
		session++;
		prepared = false;
		playing = false;
		reading = false;
		path = null;
		headers = null;
		disconnect();
	}

	public void release() {
		reset();
	}

	private void disconnect() {
		HttpURLConnection conn = connection;
		connection = null;
		if (conn != null) {
			final HttpURLConnection c = conn;
			new Thread(new Runnable() {
				@Override
				public void run() {
					c.disconnect();
				}
			}).start();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		this.onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		this.onCompletionListener = listener;
	}

	/**
	 * Kept but never called here; Vitamio reports buffering progress through it while a network
	 * stream plays.
	 */
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		this.onBufferingUpdateListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		this.onSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		this.onVideoSizeChangedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.onErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		this.onInfoListener = listener;
	}
}
