package com.lansatec.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.content.Intent;
import android.view.View;

import com.lansatec.app.data.dao.AppDatabase;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ChannelVerticalListActivityTest {

	// The channel types and channels the list tests start from (stored as the app stores them).

	static ChannelModel channel(int num, String name, int itemId) {
		// id and num are the same; cid = num * 10 + itemId % 10, e.g. channel(24, …, 2) gives 242
		// and channel(97600, …, 2004) gives 976004.
		ChannelModel channel = new ChannelModel();
		channel.setId(num);
		channel.setCid(num * 10 + itemId % 10);
		channel.setNum(num);
		channel.setName(name);
		channel.setItemId(itemId);
		// Every channel's stream is built from its number, e.g. 广东珠江 gets cctv301.m3u8.
		channel.setTmpUrls("http://tv.example/live/cctv" + num + ".m3u8");
		return channel;
	}

	/** 央视 (1), 卫视 (2; 24 is blocked by the launch config), 广东节目 (3, a local type), 轮播·电影 (4, a round type), 收藏 (2003), 自定义 (2004). */
	static void fill(Context context) {
		AppDatabase db = AppDatabase.getDatabase(context);
		// 自定义 is inserted first, yet the vertical list shows it last (see
		// groupsTypesPicksSubTypeAndReturnsChosenChannel).
		db.getChannelTypeDao().insert(Arrays.asList(new ChannelTypeModel(2004, "自定义", 0),
				new ChannelTypeModel(1, "央视", 1), new ChannelTypeModel(2, "卫视", 2),
				new ChannelTypeModel(3, "广东节目", 3), new ChannelTypeModel(4, "轮播·电影", 4),
				new ChannelTypeModel(2003, "收藏", 5)));
		List<ChannelModel> channels = new ArrayList<>(Arrays.asList(channel(1, "CCTV-1", 1),
				channel(2, "CCTV-2", 1), channel(24, "东方卫视", 2), channel(101, "湖南卫视", 2), channel(301, "广东珠江", 3),
				channel(401, "电影轮播", 4), channel(97600, "我的频道", 2004)));
		db.getChannelDao().insert(channels);
	}

	/** Lets the io threads and the main looper run until the condition holds (at most about 5 s). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 100 rounds of 50 ms. idle() runs only tasks already due and never moves the clock,
		// so delayed posts stay unrun. The final assert fails the test if the condition never
		// holds.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Like waitFor, the clock going on too (the splash countdown, the player), at most about 10 s. */
	static void waitClock(BooleanSupplier condition) throws InterruptedException {
		// 100 rounds of 100 ms sleep plus 100 ms of clock: about 10 s of both real and looper
		// time.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idleFor(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Runs the main looper's tasks due in the next millis (the 300 ms debounce of the type columns). */
	static void idleFor(long millis) {
		// Moving the clock runs delayed posts too, such as the type columns' debounce.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		fill(RuntimeEnvironment.getApplication());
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
		// Ready once 央视 shows its two channels, CCTV-1 and CCTV-2, and the type column has filled.
		waitFor(() -> activity.channelAdapter.getItemCount() == 2 && activity.categoryAdapter.getItemCount() > 0);
		return activity;
	}

	@Test
	public void playerOpensVerticalStyleOnOkAndPlaysTheChosenChannel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Theme value 1 makes OK on the player open ChannelVerticalListActivity rather than the
		// paged list.
		new Settings(app).setThemeValue(1);
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ChannelNum", 2)).setup();
		Intent[] next = new Intent[1];
		// One-element arrays let the lambdas store what they find. The short-circuit stops polling
		// once an intent is held, so a later call cannot consume another.
		waitClock(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		LivePlayActivity player = Robolectric.buildActivity(LivePlayActivity.class, next[0]).setup().get();
		waitClock(() -> player.binding.videoView.getUri() != null
				&& player.binding.videoView.getUri().toString().endsWith("cctv2.m3u8"));

		// DPAD_CENTER here, where the paged-list test sends ENTER; both open the list.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		waitClock(() -> request[0] != null || (request[0] = launch.Host.startedForResult(player, ChannelVerticalListActivity.class)) != null);
		assertEquals(ChannelVerticalListActivity.class.getName(), request[0].intent.getComponent().getClassName());
		ChannelVerticalListActivity list = Robolectric.buildActivity(ChannelVerticalListActivity.class,
				request[0].intent).setup().get();
		waitClock(() -> list.channelAdapter.getItemCount() == 2);
		// Position 0 is CCTV-1, so the player should then move from cctv2 to cctv1.
		list.binding.channelList.findViewHolderForAdapterPosition(0).itemView.performClick();
		waitClock(list::isFinishing);
		// The result code and intent are delivered by hand, as Robolectric does not pass them on.
		shadowOf(player).receiveResult(request[0].intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		waitClock(() -> player.binding.videoView.getUri().toString().endsWith("cctv1.m3u8"));
	}

	@Test
	public void groupsTypesPicksSubTypeAndReturnsChosenChannel() throws Exception {
		ChannelVerticalListActivity activity = open();
		// local (节目) and round (轮播) types are grouped under 地方台 / 轮播, custom types go last
		assertEquals(Arrays.asList("央视", "卫视", "收藏", "地方台", "轮播", "自定义"),
				names(activity.categoryAdapter.getTypes()));
		// Position 1 is CCTV-2, the channel the list was opened on.
		assertEquals(1, activity.channelAdapter.getSelectedPosition());
		Screens.shot(activity, "vlists-vertical");

		// Position 3 is 地方台; 350 ms moves past the 300 ms debounce before the sub-type column is
		// checked.
		activity.binding.categoryList.findViewHolderForAdapterPosition(3).itemView.performClick();
		idleFor(350);
		assertEquals(View.VISIBLE, activity.binding.subTypeList.getVisibility());
		// The grouped local type 广东节目 is listed as 广东.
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
	public void collectsAddsSharedChannelsDeletesOneAndClosesWhenIdle() throws Exception {
		ChannelVerticalListActivity activity = open();
		// Position 0 of 央视 is CCTV-1, so that is the channel collected.
		activity.binding.channelList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
		AppDatabase db = AppDatabase.getDatabase(activity);
		waitFor(() -> db.getChannelDao().getCollectChannels().size() == 1);
		assertEquals("CCTV-1", db.getChannelDao().getCollectChannels().get(0).getName());

		// the custom type ends with "add more channels": search the shared channels and add them
		activity.binding.categoryList.findViewHolderForAdapterPosition(5).itemView.performClick();
		idleFor(350);
		waitFor(() -> activity.channelAdapter.getItemCount() == 2
				&& "我的频道".equals(activity.channelAdapter.getChannels().get(0).getName()));
		// Position 1, after 我的频道, is the add entry.
		activity.binding.channelList.findViewHolderForAdapterPosition(1).itemView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Over 2 s of real time for the search, since waitFor's idle() does not move the clock.
		Thread.sleep(2100);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Three custom channels plus the add entry.
		waitFor(() -> activity.channelAdapter.getItemCount() == 4);
		assertEquals(3, db.getChannelDao().getChannels(2004).size());
		// a long press on a custom channel asks, then deletes it from the list and the database
		activity.binding.channelList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.channelAdapter.getItemCount() == 3);
		assertEquals(2, db.getChannelDao().getChannels(2004).size());

		// The idle close must not fire within 9 s of looper clock, and must fire by 10.5 s.
		idleFor(9000);
		assertTrue(!activity.isFinishing());
		idleFor(1500);
		assertTrue(activity.isFinishing());
	}
}
