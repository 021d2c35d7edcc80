package live.player;

import java.io.File;
import java.io.IOException;

class PrepareFileTask implements Runnable {
	private final File file;
	final StartActivity activity;

	PrepareFileTask(final StartActivity activity, final File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void run() {
		try {
			// Runs chmod 777 as a separate process without waiting for it; an IOException is
			// ignored.
			String command = "chmod 777 " + file.getAbsolutePath();
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (final IOException e) {

		}
	}
}
