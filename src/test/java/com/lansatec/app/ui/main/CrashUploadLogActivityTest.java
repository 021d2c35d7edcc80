package com.lansatec.app.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lansatec.app.data.prefs.PlaybackState;
import com.lansatec.app.util.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CrashUploadLogActivityTest {

	@Test
	public void uploadReachesTheServerAndShowsTheReportId() throws Exception {
		StubServer.start();
		// Reset after start, so the request check at the end sees only this test's requests.
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		// a newer screen runs, then an error nothing catches: the log is written and the crash page opens
		Robolectric.buildActivity(WatchModeChooseActivity.class).setup();
		// Calling the default handler directly sends an error through the app's crash path without
		// ending the test thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(new String(Files.readAllBytes(new StorageHelper(app).getLogFile().toPath())).contains("boom"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		CrashUploadLogActivity activity = Robolectric.buildActivity(CrashUploadLogActivity.class, intent).setup().get();
		activity.binding.uploadLogButton.performClick();
		String id = new PlaybackState(app).getReportId();
		// Waits up to 30 × 100 ms, which is 3 s of real time, for the upload's reply to fill the
		// result text.
		for (int i = 0; i < 30 && activity.binding.resultText.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Screens.shot(activity, "crash-upload");
		assertTrue(activity.binding.resultText.getText().toString().contains(id));
		// The upload request carries the report id that was shown to the user as its id parameter.
		assertTrue(StubServer.requests.contains("api.example/feedback/crash?id=" + id));
	}
}
