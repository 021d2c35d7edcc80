package com.lansatec.app.ui.live;

import static com.lansatec.app.ui.live.ChannelListData.channel;
import static com.lansatec.app.ui.live.ChannelListData.idleFor;
import static com.lansatec.app.ui.live.ChannelListData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lansatec.app.data.dao.AppDatabase;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ChannelVerticalListActivityTest {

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

	private static List<String> names(List<ChannelTypeModel> types) {
		List<String> names = new ArrayList<>();
		for (ChannelTypeModel type : types) {
			names.add(type.getName());
		}
		return names;
	}

	/** As LivePlayActivity.showChannelList opens the vertical style, on the playing channel CCTV-2. */
	private ChannelVerticalListActivity open() throws Exception {
		Intent intent = ChannelVerticalListActivity.createIntent(RuntimeEnvironment.getApplication(),
				channel(2, "CCTV-2", 1), null);
		ChannelVerticalListActivity activity = Robolectric.buildActivity(ChannelVerticalListActivity.class, intent)
				.setup().get();
		waitFor(() -> activity.channelAdapter.getItemCount() == 2 && activity.categoryAdapter.getItemCount() > 0);
		return activity;
	}

	@Test
	public void groupsTypesPicksSubTypeAndReturnsChosenChannel() throws Exception {
		ChannelVerticalListActivity activity = open();
		// local (节目) and round (轮播) types are grouped under 地方台 / 轮播, custom types go last
		assertEquals(Arrays.asList("央视", "卫视", "收藏", "地方台", "轮播", "自定义"),
				names(activity.categoryAdapter.getTypes()));
		assertEquals(1, activity.channelAdapter.getSelectedPosition());
		Screens.shot(activity, "vlists-vertical");

		activity.binding.categoryList.findViewHolderForAdapterPosition(3).itemView.performClick();
		idleFor(350);
		assertEquals(View.VISIBLE, activity.binding.subTypeList.getVisibility());
		assertEquals(Arrays.asList("广东"), names(activity.subTypeAdapter.getTypes()));
		waitFor(() -> activity.channelAdapter.getItemCount() == 1
				&& "广东珠江".equals(activity.channelAdapter.getChannels().get(0).getName()));
		Screens.shot(activity, "vlists-vertical-subtype");

		activity.binding.channelList.findViewHolderForAdapterPosition(0).itemView.performClick();
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ChannelModel chosen = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT_CHANNEL");
		assertEquals(301, chosen.getNum());
	}

	@Test
	public void collectsAddsSharedChannelsAndClosesWhenIdle() throws Exception {
		ChannelVerticalListActivity activity = open();
		activity.binding.channelList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
		AppDatabase db = AppDatabase.getDatabase(activity);
		waitFor(() -> db.getChannelDao().getCollectChannels().size() == 1);
		assertEquals("CCTV-1", db.getChannelDao().getCollectChannels().get(0).getName());

		// the custom type ends with "add more channels": search the shared channels and add them
		activity.binding.categoryList.findViewHolderForAdapterPosition(5).itemView.performClick();
		idleFor(350);
		waitFor(() -> activity.channelAdapter.getItemCount() == 2
				&& "我的频道".equals(activity.channelAdapter.getChannels().get(0).getName()));
		activity.binding.channelList.findViewHolderForAdapterPosition(1).itemView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Thread.sleep(2100);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.channelAdapter.getItemCount() == 4);
		assertEquals(3, db.getChannelDao().getChannels(2004).size());

		idleFor(9000);
		assertTrue(!activity.isFinishing());
		idleFor(1500);
		assertTrue(activity.isFinishing());
	}
}
