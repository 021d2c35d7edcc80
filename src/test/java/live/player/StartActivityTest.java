/*
 * Runs StartActivity against a local stub server and checks what it does with the update info: the
 * plugin files it saves, the offer of a newer version, the error on a first run with no server,
 * and a single start of LivePlayerNew. Each test starts and resets the stub server, marks the run
 * as a first run, builds the activity through start and then drives it with runUntil. runUntil
 * also records into next the first activity started through the application. updateInfo is shared
 * with PlayerMenuTest, which serves edited copies of the same JSON.
 */
package live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import hdp.settings.AppConfig;
import hdp.util.CacheStore;
import launch.Screens;
import stub.server.StubServer;

/** The start screen: update info from the server, plugins, update offer, then the player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class StartActivityTest {

	/**
	 * Set once by runUntil and never replaced afterwards, so it shows whether any activity was
	 * started.
	 */
	private Intent next;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		// Every test runs as a first run, which the server-down test relies on.
		AppConfig.getConfig().setIsfirst(true);
	}

	/** Runs the main looper (and the app's threads) until the condition holds or 30 s (of its clock) pass. */
	private void runUntil(BooleanSupplier done) throws Exception {
		// Each round takes 100 ms of real time and 500 ms of looper time, so 60 rounds are 6 s
		// real and 30 s on the looper; the started activity is taken only once because
		// getNextStartedActivity removes it from the queue.
		for (int s = 0; s < 60 && !done.getAsBoolean(); s++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
	}

	/**
	 * setup runs the lifecycle through resume, so the activity is already visible when the test
	 * checks it.
	 */
	private StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)).setup().get();
	}

	/**
	 * Returns null when there is no dialog or the latest one is hidden, so it can be polled both
	 * for a dialog appearing and for it closing.
	 */
	private static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null
				: ((TextView) dialog.findViewById(R.id.text_info)).getText().toString();
	}

	static String updateInfo() throws Exception {
		// Reads the stub server's update.json from the working tree, so tests can serve edited
		// copies made by string replacement.
		return new String(Files.readAllBytes(new File("stubs/server/data/update.example/update.json").toPath()), "UTF-8");
	}

	/** The normal way, with the decoder library (libcde.so) in the plugins: fetched through its dialog, player opened once. */
	@Test
	public void fetchesUpdateInfoSavesPluginsAndOpensThePlayerOnce() throws Exception {
		// Inserts libcde as the first plugin_new entry with time 2 and keeps the rest of the list
		// after it.
		StubServer.put("update.example/update.json", updateInfo().replace("\"plugin_new\": [",
				"\"plugin_new\": [{\"name\": \"libcde\", \"url\": \"http://update.example/libcde.so\", \"time\": \"2\"},"));
		StartActivity activity = start();
		assertEquals("版本：1.0", activity.versionText.getText().toString());
		Screens.shot(activity, "StartActivity");
		runUntil(() -> next != null);

		assertTrue(StubServer.requests.contains("update.example/update.json"));
		// Each saved plugin must match the server's copy, compared as text.
		for (String plugin : new String[] {"demo.jar", "libcde.so"}) {
			assertEquals(new String(Files.readAllBytes(new File("stubs/server/data/update.example/" + plugin).toPath())),
					new String(Files.readAllBytes(new File(activity.getFilesDir(), plugin).toPath())));
		}
		assertTrue(new File(activity.getFilesDir(), "hdpserver/index.html").exists());
		assertEquals(1, new CacheStore(activity).getState("CCTV-2"));
		assertEquals(LivePlayerNew.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(StartActivity.fromStartActivityTag, false));
		assertTrue(next.hasExtra("ChannelNum") && next.hasExtra("vid") && next.hasExtra("tid"));
		assertTrue(activity.isFinishing());
		// Another second of looper time must start no second activity, which shows the player is
		// opened only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void newerVersionIsOfferedAndTheOfferClosesItself() throws Exception {
		// verCode 2 triggers the offer, and verName 2.0 is the text the dialog shows.
		StubServer.put("update.example/update.json", updateInfo().replace("\"verCode\": 1", "\"verCode\": 2").replace("\"verName\": \"1.0\"", "\"verName\": \"2.0\""));
		start();
		runUntil(() -> "2.0".equals(latestDialogText()));
		assertEquals("2.0", latestDialogText());
		assertNull(next);

		// The offer closes on its own, and only then does the player start.
		runUntil(() -> next != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(LivePlayerNew.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serverDownOnFirstRunShowsTheErrorDialog() throws Exception {
		// With the server stopped the first run cannot fetch anything; finally restarts it so
		// later tests find it running.
		StubServer.stop();
		try {
			StartActivity activity = start();
			runUntil(() -> latestDialogText() != null);
			assertEquals("服务器繁忙，请稍后重试", latestDialogText());
			// Confirming the error finishes the activity without starting the player.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			assertTrue(activity.isFinishing());
			assertNull(next);
		} finally {
			StubServer.start();
		}
	}
}
