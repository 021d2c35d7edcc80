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

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.service.BlockScheduleService;
import com.lansatec.app.ui.main.CrashUploadLogActivity;
import com.lansatec.app.ui.main.ExitActivity;
import com.lansatec.app.ui.main.MainActivity;
import com.lansatec.app.ui.member.LoginActivity;
import com.lansatec.app.ui.member.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LivePlayActivityTest {

	private static final String LIVE = "http://tv.example/live/";
	/** Channel 1 has two sources; 1 and 2 are one page (央视), 22 is on the next (卫视). */
	private static final String CHANNELS = "{\"type\":[{\"id\":1,\"name\":\"央视\",\"weigh\":1},{\"id\":2,\"name\":\"卫视\",\"weigh\":2}],"
			+ "\"live\":[{\"id\":1,\"num\":1,\"name\":\"CCTV-1\",\"itemid\":1,\"epgid\":\"cctv1\",\"urllist\":\"" + LIVE + "cctv1.m3u8#" + LIVE + "cctv3.m3u8\"},"
			+ "{\"id\":2,\"num\":2,\"name\":\"CCTV-2\",\"itemid\":1,\"epgid\":\"cctv2\",\"urllist\":\"" + LIVE + "cctv2.m3u8\"},"
			+ "{\"id\":22,\"num\":22,\"name\":\"北京卫视\",\"itemid\":2,\"epgid\":\"btv\",\"urllist\":\"" + LIVE + "btv.m3u8\"}]}";

	private Application app;
	private final Set<String> startedScreens = new HashSet<>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		StubServer.put("api.example/channel/list.json", CHANNELS);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** The launcher's start with the channel extra; the splash hands its extras to the player. */
	static ActivityController<LivePlayActivity> open(int channelNum) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ChannelNum", channelNum)).setup();
		Intent[] next = new Intent[1];
		waitFor(() -> {
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				next[0] = intent;
			}
			return next[0] != null;
		});
		assertEquals(LivePlayActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(LivePlayActivity.class, next[0]).setup();
	}

	/** Lets the io threads and the main looper run until the condition holds (at most about 10 s). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void playing(LivePlayActivity activity, String stream) throws InterruptedException {
		waitFor(() -> activity.binding.videoView.getUri() != null
				&& (LIVE + stream).equals(activity.binding.videoView.getUri().toString()) && activity.mediaStatus == 0);
	}

	private static void key(Activity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Whether the screen was started (by now) from this app. */
	private boolean started(Class<?> screen) {
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() != null) {
				startedScreens.add(intent.getComponent().getClassName());
			}
		}
		return startedScreens.contains(screen.getName());
	}

	@Test
	public void playsAndSwitchesChannelNumberAndSourceAndOpensScreens() throws Exception {
		// the plugin an earlier start downloaded (Updater): it gives the EPG
		Files.write(new File(app.getFilesDir(), "hdp.jar").toPath(), "hdp plugin".getBytes());
		ActivityController<LivePlayActivity> controller = open(1);
		LivePlayActivity activity = controller.get();
		playing(activity, "cctv1.m3u8");
		// the banner, then the EPG the plugin fetches for it
		waitFor(() -> activity.binding.channelInfoLayout.getVisibility() == View.VISIBLE);
		waitFor(() -> activity.binding.nextProgrammeText.getText().toString().startsWith("下个节目："));
		assertEquals("CCTV-1", activity.binding.channelNameText.getText().toString());
		Screens.shot(activity, "player-cctv1");

		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		playing(activity, "cctv2.m3u8");
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		playing(activity, "cctv1.m3u8");

		key(activity, KeyEvent.KEYCODE_2);
		key(activity, KeyEvent.KEYCODE_2);
		waitFor(() -> activity.binding.channelSummaryText.getVisibility() == View.VISIBLE);
		playing(activity, "btv.m3u8");
		key(activity, KeyEvent.KEYCODE_0);
		playing(activity, "cctv1.m3u8");

		// right: the source list of the channel; the second source picked there plays
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		Intent control = launch.Host.startedForResult(activity, ChannelControlActivity.class).intent;
		assertEquals(ChannelControlActivity.class.getName(), control.getComponent().getClassName());
		shadowOf(activity).receiveResult(control, Activity.RESULT_OK, new Intent().putExtra("result_checked_channel_position", 1));
		playing(activity, "cctv3.m3u8");

		key(activity, KeyEvent.KEYCODE_MENU);
		assertNotNull(launch.Host.startedForResult(activity, MenuActivity.class));
		// the membership check: not signed in ends at the login screen, signed in but not paid at the payment screen
		waitFor(() -> started(LoginActivity.class));
		StubServer.put("member.example/member/info", "{\"billStatus\":0,\"oemidType\":1}");
		controller.pause().resume();
		waitFor(() -> started(PaymentActivity.class));
		key(activity, KeyEvent.KEYCODE_BACK);
		assertNotNull(launch.Host.startedForResult(activity, ExitActivity.class));
	}

	@Test
	public void blockedChannelIsLeftAndRestrictedOneOffersTheSameContentElsewhere() throws Exception {
		StubServer.put("api.example/launch/config.json", "{\"maxVersion\":1002,\"blockChannels\":["
				+ "{\"channelNum\":2,\"btimes\":[{}]},"
				+ "{\"channelNum\":22,\"btimes\":[{\"recommend\":{\"type\":2,\"channelNum\":1}}]}]}");
		LivePlayActivity activity = open(1).get();
		playing(activity, "cctv1.m3u8");

		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		waitFor(() -> "CCTV-2:版权受限，暂不能提供相关内容".equals(ShadowToast.getTextOfLatestToast()));
		playing(activity, "cctv1.m3u8");

		key(activity, KeyEvent.KEYCODE_2);
		key(activity, KeyEvent.KEYCODE_2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(-2, activity.mediaStatus);
		Screens.shot(activity, "player-same-content");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		playing(activity, "cctv1.m3u8");
		assertNotNull(activity.mLiveVideoPlayPresenter.getCurrentChannel());
		assertEquals(1, activity.mLiveVideoPlayPresenter.getCurrentChannel().getNum());
		// the block schedule watches the channel that plays now
		Intent service = null;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (intent.getComponent() != null && BlockScheduleService.class.getName().equals(intent.getComponent().getClassName())) {
				service = intent;
			}
		}
		assertEquals(1, ((ChannelModel) service.getParcelableExtra("intent_params_channel")).getNum());
	}

	@Test
	public void failingAdvertConfigLeavesTheChannelPlaying() throws Exception {
		StubServer.put("api.example/advert/config.json", "Service Unavailable");
		LivePlayActivity activity = open(1).get();
		playing(activity, "cctv1.m3u8");
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		playing(activity, "cctv2.m3u8");
		assertFalse(activity.isFinishing());
		assertFalse("the crash page opened", started(CrashUploadLogActivity.class));
	}

	@Test
	public void voiceSceneWithoutThePluginListsTheBuiltInWords() throws Exception {
		StubServer.put("api.example/plugin/update.json", "[]");
		LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class, new Intent(app, LivePlayActivity.class)).setup().get();
		assertTrue(activity.voiceClient.listener.getEventJson().contains(activity.getString(R.string.voice_next_channel)));
	}

	@Test
	public void channelListWithoutTypesAtBootLeavesThePlayerOpen() throws Exception {
		StubServer.put("api.example/channel/list.json", "{}");
		LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class, new Intent(app, LivePlayActivity.class)).setup().get();
		waitFor(() -> StubServer.requests.contains("api.example/channel/list.json"));
		launch.Host.run(activity, 2000);
		assertFalse(activity.isFinishing());
		assertFalse("the crash page opened", started(CrashUploadLogActivity.class));
	}

	@Test
	public void failedBlockRuleFetchKeepsTheFiveMinuteRefresh() throws Exception {
		// the player's io work runs on a clock of the test's: five minutes pass at a call
		TestScheduler clock = new TestScheduler();
		ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class,
				new Intent(app, LivePlayActivity.class));
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
		try {
			controller.create().start().resume();
			clock.triggerActions();
			shadowOf(Looper.getMainLooper()).idle();
			StubServer.put("api.example/launch/config.json", "Service Unavailable");
			clock.advanceTimeBy(5, TimeUnit.MINUTES);
			shadowOf(Looper.getMainLooper()).idle();
			StubServer.reset();
			StubServer.put("api.example/channel/list.json", CHANNELS);
			clock.advanceTimeBy(5, TimeUnit.MINUTES);
			assertTrue(StubServer.requests.stream().anyMatch(request -> request.startsWith("api.example/launch/config.json")));
		} finally {
			RxJavaPlugins.setIoSchedulerHandler(null);
		}
	}
}
