package com.lansatec.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lansatec.app.data.dao.AppDatabase;
import com.lansatec.app.data.dao.ChannelDao;
import com.lansatec.app.data.repository.ChannelApi;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launch.Screens;
import stub.server.StubServer;

/**
 * The paged channel list as the player opens it (ChannelListActivity.newIntent with the playing
 * channel), on the stub server's channel set: paging, favourite, delete, choosing, the recommend
 * panel and the idle close; OK on the player opening it and the chosen channel playing there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ChannelListActivityTest {

	/**
	 * Every test's application; the launch loader, the channel api and the database all take this
	 * instance.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ChannelDao dao;

	@Before
	public void start() throws Exception {
		// Started before anything loads, so the launch config and channel requests below are
		// answered by the stub.
		StubServer.start();
		// what MainActivity does at the app's start: the launch config (block rules, recommends)
		LaunchLoader launchLoader = Injector.provide(LaunchLoader.class, app, null, null);
		// The load is subscribed but not awaited; the loop polls for the config for up to 100
		// settles (about 60 s of real time).
		launchLoader.load().subscribe();
		for (int i = 0; i < 100 && launchLoader.config == null; i++) {
			settle();
		}
		// Must run before the dao is read: openList looks up channel 1, so these rows have to
		// exist first.
		new ChannelApi(app).ensureLoaded();
		dao = AppDatabase.getDatabase(app).getChannelDao();
	}

	@After
	public void stop() {
		StubServer.stop();
	}

	/**
	 * Each round sleeps 40 ms so background threads get real time, then moves the paused main
	 * looper on by 10 ms. That is 600 ms of wall time but only 150 ms of looper clock per call.
	 */
	private void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
		// setup() runs the activity up to resumed; settle then lets its channel loads reach the
		// adapter.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	private ChannelListActivity openList() throws InterruptedException {
		return open(ChannelListActivity.class, ChannelListActivity.newIntent(app, dao.getChannelByNum(1), null));
	}

	private static List<String> rows(ChannelListActivity activity) {
		List<String> names = new ArrayList<>();
		for (ChannelModel channel : activity.adapter.getChannels()) {
			names.add(channel.getName());
		}
		return names;
	}

	private View row(ChannelListActivity activity, String name) {
		// Only rows of the current page that are laid out have a view; a name not in the page
		// gives index -1 and no view.
		return activity.layoutManager.findViewByPosition(rows(activity).indexOf(name));
	}

	private void key(Activity activity, int keyCode) throws InterruptedException {
		// Down and up both, as a remote sends them; some handlers may act on only one of the two.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	@Test
	public void leftAndRightPageThroughTheTypes() throws Exception {
		ChannelListActivity activity = openList();
		Screens.shot(activity, "lists-ChannelListActivity");
		assertEquals("央视", activity.binding.titleText.getText().toString());
		// The 央视 rows in stored order, on a first page that opens on the playing channel's type.
		assertEquals("[CCTV-1, CCTV-2, CCTV-3]", rows(activity).toString());
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("卫视", activity.binding.titleText.getText().toString());
		assertEquals("[湖南卫视, 北京卫视, 东方卫视]", rows(activity).toString());
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		// The first left goes back to 央视, the second goes from the first type round to the last.
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		// the first type goes round to the last
		assertEquals("自定义", activity.binding.titleText.getText().toString());
		assertEquals("[我的频道, 点击添加更多频道]", rows(activity).toString());
	}

	@Test
	public void aLongPressCollectsTheChannel() throws Exception {
		ChannelListActivity activity = openList();
		assertFalse(dao.getChannelByNum(2).isCollect());
		row(activity, "CCTV-2").performLongClick();
		settle();
		assertTrue(dao.getChannelByNum(2).isCollect());
		// Index 1 is CCTV-2 in the 央视 page, so the adapter's copy is updated as well as the
		// database row.
		assertTrue(activity.adapter.getChannels().get(1).isCollect());
		// Child 1 of the row is its name text; a collected channel shows with the "★ " prefix.
		TextView name = (TextView) ((android.view.ViewGroup) row(activity, "CCTV-2")).getChildAt(1);
		assertEquals("★ CCTV-2", name.getText().toString());
		// the favourites type now lists it
		activity.binding.upButton.performClick();
		settle();
		activity.binding.upButton.performClick();
		settle();
		assertEquals("收藏", activity.binding.titleText.getText().toString());
		assertTrue(rows(activity).contains("CCTV-2"));
	}

	@Test
	public void aCustomChannelIsDeletedAfterConfirmation() throws Exception {
		ChannelListActivity activity = openList();
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("[我的频道, 点击添加更多频道]", rows(activity).toString());
		row(activity, "我的频道").performLongClick();
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Only the add entry stays; the database check below shows the row is gone and not just
		// hidden.
		assertEquals("[点击添加更多频道]", rows(activity).toString());
		assertTrue(dao.getChannels(ChannelApi.CUSTOM_TYPE_ID).isEmpty());

		// the add entry offers the channels other users shared: searched, then added on "是"
		row(activity, "点击添加更多频道").performClick();
		settle();
		// Item 1 of the add dialog starts the search of shared channels.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		AlertDialog confirm = null;
		// The confirm dialog comes only after the search answers, so poll up to 20 settles for a
		// showing AlertDialog.
		for (int i = 0; i < 20 && confirm == null; i++) {
			settle();
			if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
				confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			}
		}
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Three shared channels are added; the list shows them plus the add entry, hence 4 rows.
		assertEquals(3, dao.getChannels(ChannelApi.CUSTOM_TYPE_ID).size());
		assertEquals(4, rows(activity).size());
	}

	@Test
	public void aChosenChannelGoesBackToThePlayerAndTheListClosesWhenIdle() throws Exception {
		ChannelListActivity activity = openList();
		row(activity, "CCTV-2").performClick();
		settle();
		// Choosing an unblocked channel ends the list at once with the channel as the result.
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("CCTV-2", ((ChannelModel) result.getParcelableExtra("RESULT_CHANNEL")).getName());

		// a blocked channel opens the recommend panel; its button downloads and installs the app
		activity = openList();
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		row(activity, "东方卫视").performClick();
		settle();
		assertTrue(activity.binding.infoPanel.isShown());
		assertEquals("安装", activity.binding.shareButton.getText().toString());
		Screens.shot(activity, "lists-ChannelListActivity-recommend");
		// the box has a storage to download to
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		activity.binding.shareButton.performClick();
		Intent install = null;
		// (the storage permission is asked for first)
		for (int i = 0; i < 50 && (install == null || !Intent.ACTION_VIEW.equals(install.getAction())); i++) {
			settle();
			install = shadowOf(app).getNextStartedActivity();
		}
		// On failure, the latest toast becomes the assertion message and shows why nothing was
		// installed.
		assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getData().getPath().endsWith("recommend.apk"));

		activity = openList();
		// 11 s of looper clock with no key pressed must be enough for the idle close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void okOnThePlayerOpensTheListAndTheChosenChannelPlays() throws Exception {
		Robolectric.buildActivity(com.lansatec.app.ui.main.MainActivity.class, new Intent().putExtra("ChannelNum", 1)).setup();
		Intent next = null;
		// Intents without a component are skipped; only the splash's explicit start of the player
		// counts.
		for (int i = 0; i < 30 && (next == null || next.getComponent() == null); i++) {
			settle();
			next = shadowOf(app).getNextStartedActivity();
		}
		LivePlayActivity player = Robolectric.buildActivity(LivePlayActivity.class, next).setup().get();
		// OK is sent only once the player has a stream, so the key reaches a playing channel.
		for (int i = 0; i < 30 && player.binding.videoView.getUri() == null; i++) {
			settle();
		}
		key(player, KeyEvent.KEYCODE_ENTER);
		Intent list = launch.Host.startedForResult(player, ChannelListActivity.class).intent;
		assertEquals(ChannelListActivity.class.getName(), list.getComponent().getClassName());
		ChannelListActivity activity = open(ChannelListActivity.class, list);
		row(activity, "CCTV-2").performClick();
		settle();
		// Robolectric does not route results between activities, so the list's result is handed to
		// the player here.
		shadowOf(player).receiveResult(list, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		for (int i = 0; i < 30 && !player.binding.videoView.getUri().toString().endsWith("cctv2.m3u8"); i++) {
			settle();
		}
		// The exact stream of CCTV-2, not only the suffix the loop waited for.
		assertEquals("http://tv.example/live/cctv2.m3u8", player.binding.videoView.getUri().toString());
	}
}
