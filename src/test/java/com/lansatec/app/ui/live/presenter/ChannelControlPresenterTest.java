package com.lansatec.app.ui.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.lansatec.app.ui.live.ChannelControlActivity;
import com.lansatec.app.ui.live.LivePlayActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import launch.Screens;
import stub.server.StubServer;

/**
 * The control overlay opened from the player (RIGHT): its source list switches the player to the
 * chosen source, its aspect list sets the player's aspect ratio, and shifting its time line plays
 * the channel's playback from that many seconds back (the EPG points come from the stub EPG).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ChannelControlPresenterTest {

	/**
	 * The stub channel's source addresses and the URIs the test expects the player to show are
	 * both built from this prefix, so they only match while both use it.
	 */
	static final String LIVE = "http://tv.example/live/";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// One channel whose urllist holds two addresses joined by '#'. The source list is expected
		// to show one entry per address, so it shows two. The huibo address is the playback base
		// that the time-shift check at the end expects.
		StubServer.put("api.example/channel/list.json", "{\"type\":[{\"id\":1,\"name\":\"央视\",\"weigh\":1}],\"live\":["
				+ "{\"id\":1,\"num\":1,\"name\":\"CCTV-1\",\"itemid\":1,\"epgid\":\"cctv1\",\"huibo\":\"http://tv.example/back/p3.m3u8\","
				+ "\"urllist\":\"" + LIVE + "cctv1.m3u8#" + LIVE + "cctv2.m3u8\"}]}");
	}

	@After
	public void tearDown() {
		StubServer.reset();
		StubServer.stop();
	}

	/**
	 * Polls up to 500 times, running the main looper and then sleeping 20 ms. That gives about 10
	 * s of real time, which work on other threads (network, player) needs. If the condition is
	 * still false after that, the assertion fails the test.
	 */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** RIGHT on the player opens the overlay; it is started as the player asks for it. */
	static ChannelControlActivity openControl(LivePlayActivity player) {
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		Intent intent = launch.Host.startedForResult(player, ChannelControlActivity.class).intent;
		// Robolectric only records the start request, so the overlay is built by hand from the
		// intent the player asked for.
		return Robolectric.buildActivity(ChannelControlActivity.class, intent).setup().get();
	}

	/** Lets the screen lay out (a frame passes), then saves it. */
	static void shot(Activity activity, String name) throws Exception {
		// 50 ms of looper time lets a layout pass run, so the saved picture shows the laid-out
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		Screens.shot(activity, name);
	}

	static String uri(LivePlayActivity player) {
		// The URI is null until something is set. Returning "" keeps the equals checks below from
		// throwing.
		return player.binding.videoView.getUri() == null ? "" : player.binding.videoView.getUri().toString();
	}

	@Test
	public void changesSourceAspectRatioAndTimeShift() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A first start fetches the plugin (EPG, playback addresses); the player of the next start
		// finds it at hand.
		org.robolectric.android.controller.ActivityController<LivePlayActivity> first =
				Robolectric.buildActivity(LivePlayActivity.class, new Intent(app, LivePlayActivity.class)).setup();
		// Both must hold: the plugin file is on disk and the first player is playing. Only then
		// does the second start find the plugin at hand.
		until(() -> new java.io.File(app.getFilesDir(), "hdp.jar").isFile() && first.get().binding.videoView.isPlaying());
		// The first player leaves the foreground before the second one is built.
		first.pause().stop();
		LivePlayActivity player = Robolectric.buildActivity(LivePlayActivity.class,
				new Intent(app, LivePlayActivity.class)).setup().get();
		// The presenter is read from a private field by name. Renaming that field breaks this test
		// only when it runs, not when it compiles.
		LiveVideoPlayPresenter presenter = ReflectionHelpers.getField(player, "mLiveVideoPlayPresenter");
		until(() -> (LIVE + "cctv1.m3u8").equals(uri(player)) && player.binding.videoView.isPlaying());

		// Source: the list names both sources; the second goes back to the player, which plays it.
		ChannelControlActivity control = openControl(player);
		assertEquals("CCTV-1", control.binding.titleText.getText().toString());
		control.binding.modeOneButton.performClick();
		assertEquals(2, control.binding.channelGroup.getChildCount());
		assertEquals("节目源2", ((RadioButton) control.binding.channelGroup.getChildAt(1)).getText().toString());
		shot(control, "control-sources");
		control.binding.channelGroup.getChildAt(1).performClick();
		// Picking a source closes the overlay straight away.
		assertTrue(control.isFinishing());
		// Robolectric does not pass results between activities, so the overlay's result intent is
		// handed to the player here.
		shadowOf(player).receiveResult(control.getIntent(), Activity.RESULT_OK, shadowOf(control).getResultIntent());
		until(() -> (LIVE + "cctv2.m3u8").equals(uri(player)));

		// Aspect ratio: 4:3 is sent to the player, which sets it on the video and the channel.
		control = openControl(player);
		control.binding.modeTwoButton.performClick();
		// There are four aspect entries, and "4:3" is the third (index 2). Reordering the list
		// breaks the index.
		assertEquals(4, control.binding.channelGroup.getChildCount());
		RadioButton ratio43 = (RadioButton) control.binding.channelGroup.getChildAt(2);
		assertEquals("4:3", ratio43.getText().toString());
		ratio43.performClick();
		// For 4:3, both the video view and the channel are expected to hold 4.
		until(() -> player.binding.videoView.getAspectRatio() == 4
				&& presenter.getCurrentChannel().getSpecifyAspectRatio() == 4);
		shot(control, "control-aspect-ratio");
		control.onBackPressed();
		// Back only hides the popup panel. The activity stays up, and its time line is used below.
		assertTrue(control.binding.popupPanel.getVisibility() != View.VISIBLE);

		// Time shift: the stub EPG is at hand, so the time line shows; three LEFT presses (10 s on key
		// down and 10 s on key up, reported on key up) and, once the steps settle (1.5 s), the
		// playback plays from 60 s back.
		assertEquals(View.VISIBLE, control.binding.timeShiftView.getVisibility());
		assertTrue(control.binding.timeShiftView.points.size() > 0);
		for (int i = 0; i < 3; i++) {
			control.binding.timeShiftView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
			control.binding.timeShiftView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		}
		// Three presses times (10 s on key down + 10 s on key up) is 60 s back, so the offset is
		// -60.
		assertEquals(-60, control.binding.timeShiftView.offset);
		shot(control, "control-time-shift");
		// The playback address gets start=60, the size of the offset. This wait also covers the
		// 1.5 s settle time.
		until(() -> "http://tv.example/back/p3.m3u8?start=60".equals(uri(player)));
	}
}
