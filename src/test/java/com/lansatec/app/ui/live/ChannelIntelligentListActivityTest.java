package com.lansatec.app.ui.live;

import static com.lansatec.app.ui.live.ChannelVerticalListActivityTest.channel;
import static com.lansatec.app.ui.live.ChannelVerticalListActivityTest.idleFor;
import static com.lansatec.app.ui.live.ChannelVerticalListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.lansatec.app.data.repository.LaunchLoader;
import com.lansatec.app.frame.Injector;
import com.lansatec.app.model.entity.ChannelModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import launch.Screens;
import stub.server.StubServer;

/**
 * Runs the list at a 960 × 540 dp landscape TV size with native graphics, so the screenshots
 * render real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ChannelIntelligentListActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		ChannelVerticalListActivityTest.fill(RuntimeEnvironment.getApplication());
		// what MainActivity does at the app's start: the launch config (block rules, recommends)
		LaunchLoader launchLoader = Injector.provide(LaunchLoader.class, RuntimeEnvironment.getApplication(), null, null);
		launchLoader.load().subscribe();
		// The blocked channel and its recommend panel below come from this config, so the test
		// waits until it has loaded.
		waitFor(() -> launchLoader.config != null);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void typesSwitchChannelsBlockedOneRecommendsChoiceGoesBack() throws Exception {
		// as LivePlayActivity.showChannelList opens the intelligent style, playing CCTV-2 among its list
		Intent intent = ChannelIntelligentListActivity.createIntent(RuntimeEnvironment.getApplication(),
				channel(2, "CCTV-2", 1), Arrays.asList(channel(1, "CCTV-1", 1), channel(2, "CCTV-2", 1)));
		ChannelIntelligentListActivity activity = Robolectric.buildActivity(ChannelIntelligentListActivity.class, intent)
				.setup().get();
		// Waits for six type buttons and the two channels passed in the intent before checking
		// anything.
		waitFor(() -> activity.binding.typeGroup.getChildCount() == 6 && activity.channelAdapter.getItemCount() == 2);
		RadioButton first = (RadioButton) activity.binding.typeGroup.getChildAt(0);
		assertEquals("央视", first.getText().toString());
		assertTrue(first.isChecked());
		Screens.shot(activity, "vlists-intelligent");

		// an idle list closes itself after 10 s; a key restarts the count
		idleFor(9000);
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_DOWN,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
		// This is 18 s after opening but only 9 s after the key, so the list stays open only
		// because the key restarted the count.
		idleFor(9000);
		assertFalse(activity.isFinishing());

		activity.binding.typeGroup.getChildAt(1).performClick();
		idleFor(350);
		waitFor(() -> activity.channelAdapter.getItemCount() == 2
				&& "东方卫视".equals(activity.channelAdapter.getChannels().get(0).getName()));
		// a blocked channel opens the recommend panel (install, as the app is not there), which keeps
		// the list open when idle
		activity.binding.channelList.findViewHolderForAdapterPosition(0).itemView.performClick();
		waitFor(() -> activity.binding.recommendLayout.isShown());
		assertEquals("安装", activity.binding.actionButton.getText().toString());
		idleFor(100);
		Screens.shot(activity, "vlists-intelligent-recommend");
		// 11 s is past the 10 s limit, so only the open recommend panel keeps the list from
		// closing.
		idleFor(11000);
		assertFalse(activity.isFinishing());

		// a type closes the panel; the chosen channel goes back to the player
		activity.binding.typeGroup.getChildAt(1).performClick();
		assertFalse(activity.binding.recommendLayout.isShown());
		// Position 1 of type 2's list: its number, 101, must come back as RESULT_CHANNEL.
		activity.binding.channelList.findViewHolderForAdapterPosition(1).itemView.performClick();
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ChannelModel chosen = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT_CHANNEL");
		assertEquals(101, chosen.getNum());
	}
}
