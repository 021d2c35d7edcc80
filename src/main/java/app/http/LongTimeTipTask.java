package app.http;

import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

/**
 * Posted by MyApp ten hours after start: reminds the viewer to take a rest.
 */
class LongTimeTipTask implements Runnable {
	final MyApp app;

	LongTimeTipTask(MyApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		// Uses the application as context, so the toast needs no activity on screen.
		Toast.makeText(app, R.string.long_time_tip, Toast.LENGTH_LONG).show();
	}
}
