package com.lansatec.app.ui.live;

import static com.lansatec.app.ui.live.ChannelListData.channel;
import static com.lansatec.app.ui.live.ChannelListData.idleFor;
import static com.lansatec.app.ui.live.ChannelListData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ChannelIntelligentListActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		ChannelListData.fill(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void typeRadioSwitchesChannelsChoiceReturnsToPlayerIdleCloses() throws Exception {
		// as LivePlayActivity.showChannelList opens the intelligent style, playing CCTV-2 among its list
		Intent intent = ChannelIntelligentListActivity.createIntent(RuntimeEnvironment.getApplication(),
				channel(2, "CCTV-2", 1), Arrays.asList(channel(1, "CCTV-1", 1), channel(2, "CCTV-2", 1)));
		ChannelIntelligentListActivity activity = Robolectric.buildActivity(ChannelIntelligentListActivity.class, intent)
				.setup().get();
		waitFor(() -> activity.binding.typeGroup.getChildCount() == 6 && activity.channelAdapter.getItemCount() == 2);
		RadioButton first = (RadioButton) activity.binding.typeGroup.getChildAt(0);
		assertEquals("央视", first.getText().toString());
		assertTrue(first.isChecked());
		Screens.shot(activity, "vlists-intelligent");

		// an idle list closes itself after 10 s; a key restarts the count
		idleFor(9000);
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_DOWN,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
		idleFor(9000);
		assertFalse(activity.isFinishing());

		activity.binding.typeGroup.getChildAt(1).performClick();
		idleFor(350);
		waitFor(() -> activity.channelAdapter.getItemCount() == 1
				&& "湖南卫视".equals(activity.channelAdapter.getChannels().get(0).getName()));
		activity.binding.channelList.findViewHolderForAdapterPosition(0).itemView.performClick();
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ChannelModel chosen = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT_CHANNEL");
		assertEquals(101, chosen.getNum());
	}
}
