package com.lansatec.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lansatec.app.ui.live.LivePlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MainActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Waits (real time, for the IO threads and the countdown) until the splash starts a screen. */
	private Intent nextScreen(int seconds) throws Exception {
		// seconds × 5 tries at 200 ms each is about that many seconds of real time.
		for (int i = 0; i < seconds * 5; i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent intent = shadowOf(app).getNextStartedActivity();
			// Started intents without a component are skipped. Only a named screen counts.
			if (intent != null && intent.getComponent() != null) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void splashShowsAdvertCountdownThenOpensPlayerWithExtras() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("channel", 7)).setup().get();
		// Creating the splash starts a service.
		assertNotNull(shadowOf(app).getNextStartedService());
		for (int i = 0; i < 5; i++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		}
		Intent next = nextScreen(8);
		assertEquals(View.VISIBLE, activity.binding.countdownText.getVisibility());
		Screens.shot(activity, "frame-splash");
		assertEquals(LivePlayActivity.class.getName(), next.getComponent().getClassName());
		// The launch extra ("channel" 7) is passed on to the player unchanged.
		assertEquals(7, next.getIntExtra("channel", 0));
		assertTrue(activity.isFinishing());
		assertTrue(StubServer.requests.contains("api.example/advert/config.json"));
		assertTrue(StubServer.requests.contains("api.example/feedback/log"));
	}

	@Test
	public void networkErrorDialogReloadsWhenNetworkReturnsAndNoticeShowsUntilConfirmed() throws Exception {
		// With the server down, the launch load fails. The error dialog shows and no screen starts
		// within 2 s.
		StubServer.stop();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(nextScreen(2));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Screens.shot(activity, "frame-network-error");

		StubServer.start();
		StubServer.put("api.example/launch/config.json", "{\"maxVersion\":1002,\"blockConditions\":{\"toastText\":\"notice\"}}");
		// A connectivity change makes the splash load again, now against the restarted server.
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		Intent next = nextScreen(5);
		assertEquals(CopyrightActivity.class.getName(), next.getComponent().getClassName());

		CopyrightActivity copyright = Robolectric.buildActivity(CopyrightActivity.class, next).setup().get();
		assertEquals("notice", copyright.binding.toastText.getText().toString());
		Screens.shot(copyright, "frame-copyright");
		copyright.binding.confirmButton.performClick();
		assertEquals(LivePlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// accepted for this version: the next start goes straight to the player
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(LivePlayActivity.class.getName(), nextScreen(5).getComponent().getClassName());
	}
}
