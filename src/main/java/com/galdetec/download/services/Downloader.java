package com.galdetec.download.services;

import android.content.Context;
import android.util.Log;

import com.galdetec.download.exception.DownloadFailedException;
import com.galdetec.download.intercept.DownloadHttpClient;
import com.galdetec.download.util.FileUtils;
import com.galdetec.download.util.NetUtils;
import com.galdetec.download.util.PrefsHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads apk files into FileUtils.downloadDir, at most three at a time. The urls being
 * downloaded are kept in PrefsHelper (url0..url2) so that a refresh resumes them; a paused task
 * keeps its partial file and continues from its length.
 */
class Downloader {
	private static final String TAG = "Downloader";
	private static final int MAX_TASKS = 3;

	private final Context context;
	private final DownloadHttpClient client = new DownloadHttpClient();
	/**
	 * Running tasks by url, at most one per url; read and changed under this object's monitor.
	 */
	private final Map<String, Task> tasks = new HashMap<String, Task>();
	private boolean running = false;

	Downloader(Context context) {
		this.context = context;
	}

	boolean isRunning() {
		return running;
	}

	/** 启动：恢复保存的下载 */
	synchronized void start() {
		running = true;
		refresh();
	}

	/** 恢复保存的、尚未进行的下载 */
	synchronized void refresh() {
		List<String> urls = PrefsHelper.getUrls(context);
		for (String url : urls) {
			if (!tasks.containsKey(url)) {
				startTask(url);
			}
		}
	}

	synchronized void addDownload(String url) {
		running = true;
		if (tasks.containsKey(url)) {
			return;
		}
		// A url already saved keeps its slot; a new one needs one of the three free slots, or it
		// is dropped.
		if (!PrefsHelper.getUrls(context).contains(url)) {
			int slot = freeSlot();
			if (slot < 0) {
				Log.w(TAG, "too many downloads, ignore " + url);
				return;
			}
			PrefsHelper.saveUrl(context, slot, url);
		}
		startTask(url);
	}

	synchronized boolean hasTask(String url) {
		return tasks.containsKey(url);
	}

	/** 暂停：保留已下载部分 */
	synchronized void pause(String url) {
		// Removed first so finished() ignores this task; the thread stops at its next read and
		// leaves the partial file.
		Task task = tasks.remove(url);
		if (task != null) {
			task.cancelled = true;
		}
	}

	/** 停止：删除已下载部分 */
	synchronized void stop(String url) {
		pause(url);
		clearSaved(url);
		// Stop also deletes the partial file, so a later download starts again from byte 0.
		new File(FileUtils.downloadDir, NetUtils.getFileNameFromUrl(url)).delete();
	}

	synchronized void pauseAll() {
		for (Task task : tasks.values()) {
			task.cancelled = true;
		}
		tasks.clear();
	}

	synchronized void stopAll() {
		for (String url : PrefsHelper.getUrls(context)) {
			stop(url);
		}
		// Also cancels running tasks whose url is no longer among the saved ones.
		pauseAll();
		running = false;
	}

	/** 安装已下载完的apk */
	void install(String url, int type) {
		File file = new File(FileUtils.downloadDir, NetUtils.getFileNameFromUrl(url));
		// A file counts as complete only when no task runs and the url is no longer saved
		// (finished clears it on success); otherwise the download is started or resumed.
		if (file.exists() && !hasTask(url) && !PrefsHelper.getUrls(context).contains(url)) {
			FileUtils.installApk(context, url);
		} else {
			addDownload(url);
		}
	}

	private int freeSlot() {
		for (int i = 0; i < MAX_TASKS; i++) {
			// An empty url marks a free slot.
			if (PrefsHelper.getUrl(context, i).length() == 0) {
				return i;
			}
		}
		return -1;
	}

	private void clearSaved(String url) {
		for (int i = 0; i < MAX_TASKS; i++) {
			// Clears every slot holding the url, should it be saved twice.
			if (url.equals(PrefsHelper.getUrl(context, i))) {
				PrefsHelper.clearUrl(context, i);
			}
		}
	}

	private void startTask(String url) {
		Task task = new Task(url);
		// Put in the map before the thread starts, so finished() from the new thread finds it.
		tasks.put(url, task);
		task.start();
	}

	synchronized void finished(Task task, boolean ok) {
		// Removes the entry only while it is still this task; a newer task for the same url,
		// started after a pause, is kept.
		if (tasks.get(task.url) == task) {
			tasks.remove(task.url);
		}
		if (ok) {
			// Only a complete download leaves the saved list; a failed or paused one stays there
			// for refresh to resume.
			clearSaved(task.url);
		}
	}

	class Task extends Thread {
		final String url;
		volatile boolean cancelled = false;

		Task(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			boolean ok = false;
			RandomAccessFile out = null;
			InputStream in = null;
			try {
				FileUtils.createDownloadDir();
				File file = new File(FileUtils.downloadDir, NetUtils.getFileNameFromUrl(url));
				// Resume point is the bytes already on disk, e.g. 4096 sends "Range: bytes=4096-".
				long done = file.exists() ? file.length() : 0;
				HttpGet get = new HttpGet(url);
				if (done > 0) {
					get.setHeader("Range", "bytes=" + done + "-");
				}
				HttpResponse response = client.execute(get);
				int code = response.getStatusLine().getStatusCode();
				if (code != 200 && code != 206) {
					get.abort();
					throw new DownloadFailedException("http " + code + " " + url);
				}
				// 200 means the server ignored the range and sends the whole file, so writing
				// starts again at 0; 206 appends at done.
				if (code == 200) {
					done = 0;
				}
				out = new RandomAccessFile(file, "rw");
				// Cuts off anything beyond the write position before writing.
				out.setLength(done);
				out.seek(done);
				in = response.getEntity().getContent();
				byte[] buffer = new byte[8192];
				int n;
				// Cancellation is checked between 8 KB reads; end of stream (-1) ends the loop.
				while (!cancelled && (n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				// A cancelled task is not ok, so its url stays saved.
				ok = !cancelled;
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
				// Reported on errors too, so the task always leaves the map.
				finished(this, ok);
			}
		}
	}
}
