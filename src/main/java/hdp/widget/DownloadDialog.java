package hdp.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示下载进度的对话框：显示时把 url 下载到 path，进度交给 DownloadListener
 */
public class DownloadDialog extends ProgressDialog {
	private final String url;
	private final String path;
	private DownloadListener listener;
	private volatile boolean stopped = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownloadDialog(Context context, String url, String path) {
		super(context);
		this.url = url;
		this.path = path;
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setMax(100);
		// The message shows the file name, the text after the last "/".
		setMessage(url.substring(url.lastIndexOf("/") + 1));
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reset so a dialog shown again downloads again.
		stopped = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	@Override
	public void onStop() {
		// Set before super.onStop so the download loop stops at its next read; the partial file
		// stays.
		stopped = true;
		super.onStop();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			// -1 when the server gives no length; then no progress is posted until the final 100.
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int done = 0;
			int len;
			while (!stopped && (len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
				done += len;
				if (total > 0) {
					// Capped at 99 so 100 means only finished. done * 100L is a long: 30,000,000
					// bytes times 100 is 3,000,000,000, past int range.
					postProgress(Math.min(99, (int) (done * 100L / total)));
				}
			}
			fos.close();
			is.close();
			// A stopped download never reports 100.
			if (!stopped) {
				postProgress(100);
			}
		} catch (final Exception e) {
			// An error is shown as the dialog message; the listener is not told.
			handler.post(new Runnable() {
				@Override
				public void run() {
					setMessage(e.toString());
				}
			});
		}
	}

	/**
	 * Posted to the main thread, where setProgress and the listener run.
	 */
	private void postProgress(final int value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setProgress(value);
				if (listener != null) {
					listener.onProgress(value);
				}
			}
		});
	}
}
