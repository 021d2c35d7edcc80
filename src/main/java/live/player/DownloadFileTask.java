package live.player;

import java.io.File;

class DownloadFileTask implements Runnable {
	final StartActivity activity;

	private final String url;
	private final File file;

	DownloadFileTask(final StartActivity activity, final String url,
			final File file) {
		this.activity = activity;
		this.url = url;
		this.file = file;
	}

	@Override
	public void run() {
		// Runs downloadToFile on whichever thread executes this task.
		activity.downloadToFile(url, file);
	}
}
