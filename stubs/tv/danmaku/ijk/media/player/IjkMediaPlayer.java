// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (native, not served by any
// registry here). It decodes nothing: it reports to its listeners, on the main looper, what the URL
// it is given does. An http(s) URL is opened on a background thread with HttpURLConnection: a 2xx
// answer is prepared and, once started, renders (video, then audio rendering start); the body is
// then read and its end is a completion (an m3u8 playlist is live and never completes). A URL that
// fails to connect or answers with an error status, or any other scheme, is an error
// (MEDIA_ERROR_UNKNOWN, extra MEDIA_ERROR_IO).
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

	/** The native libraries: nothing to load here. */
	public static void loadLibrariesOnce(Object libLoader) {
	}

	public static void native_profileBegin(String libName) {
	}

	public static void native_profileEnd() {
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnInfoListener onInfoListener;

	private String path;
	private Map<String, String> headers;
	private volatile HttpURLConnection connection;
	private volatile boolean released;
	private boolean prepared;
	private boolean startWhenPrepared;
	private boolean playing;

	public void setDataSource(String path, Map<String, String> headers) {
		this.path = path;
		this.headers = headers;
	}

	@Override
	public String getDataSource() {
		return path;
	}

	public void prepareAsync() {
		final String url = path;
		new Thread(() -> {
			final boolean ok = probe(url);
			handler.post(() -> {
				if (released) {
					return;
				}
				if (!ok) {
					// The listener's answer is ignored and nothing follows; ijkplayer reports a
					// completion when the error listener returns false.
					if (onErrorListener != null) {
						onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
					}
					return;
				}
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(this);
				}
				if (startWhenPrepared) {
					start();
				}
			});
		}, "ijk-stub").start();
	}

	private boolean probe(String url) {
		try {
			String scheme = Uri.parse(url).getScheme();
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				return false;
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
				return false;
			}
			connection = conn;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void start() {
		if (!prepared) {
			startWhenPrepared = true;
			return;
		}
		if (playing) {
			return;
		}
		playing = true;
		if (onInfoListener != null) {
			onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
			onInfoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
		}
		final HttpURLConnection conn = connection;
		if (conn == null || path.toLowerCase().contains(".m3u8")) {
			return;
		}
		new Thread(() -> {
			boolean ended;
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				while (!released && in.read(buf) != -1) {
				}
				ended = true;
			} catch (IOException e) {
				ended = false;
			}
			final boolean complete = ended;
			handler.post(() -> {
				if (released) {
					return;
				}
				playing = false;
				if (complete && onCompletionListener != null) {
					onCompletionListener.onCompletion(this);
				} else if (!complete && onErrorListener != null) {
					onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
				}
			});
		}, "ijk-stub-read").start();
	}

	public boolean isPlaying() {
		return playing;
	}

	public void release() {
		released = true;
		playing = false;
		final HttpURLConnection conn = connection;
		connection = null;
		if (conn != null) {
			new Thread(conn::disconnect).start();
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfoListener = listener;
	}
}
