package com.lansatec.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import android.app.AlertDialog;

import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.data.repository.LaunchLoader;
import com.lansatec.app.frame.Injector;
import com.lansatec.app.ui.live.LivePlayActivity;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ExitActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Only stop here. Each test starts the server and resets it in setUp.
		StubServer.stop();
	}

	/** Runs the main looper (real time, for the IO threads) until the condition holds or 15 s pass. */
	private boolean await(BooleanSupplier condition) throws InterruptedException {
		// 300 tries × 50 ms is about 15 s.
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
			// idleFor also moves the looper clock forward, so delayed messages run, not just
			// pending ones.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return false;
	}

	/** The launch config as the app's start loads it, then the exit page from the player's intent. */
	private ExitActivity openExitPage() throws Exception {
		LaunchLoader loader = Injector.provide(LaunchLoader.class, app, null, null);
		loader.load().subscribe();
		// The exit page reads the launch config, so it must be loaded before the page opens.
		assertTrue(await(() -> loader.config != null));
		return showing(Robolectric.buildActivity(ExitActivity.class, ExitActivity.createIntent(app)).setup().get());
	}

	private ExitActivity showing(ExitActivity activity) throws Exception {
		assertTrue(await(() -> activity.binding.recommendGroup.getVisibility() == View.VISIBLE));
		return activity;
	}

	private static boolean playing(LivePlayActivity player, String stream) {
		return player.binding.videoView.getUri() != null
				&& ("http://tv.example/live/" + stream).equals(player.binding.videoView.getUri().toString());
	}

	@Test
	public void backInThePlayerOpensTheExitPageWhoseChannelRecommendationThePlayerPlays() throws Exception {
		// One exit recommendation, of type 2, for channel 2, with its own button text and image.
		StubServer.put("api.example/launch/config.json", "{\"maxVersion\":1002,\"apkUrl\":\"http://update.example/apk\",\"recommend\":{\"exitRecommends\":"
				+ "{\"defaultFlavor\":{\"recommend\":[{\"type\":2,\"channelNum\":2,\"tips\":\"看CCTV-2\","
				+ "\"imageUrl\":\"http://apps.example/exit/recommend.png\"}]}}}}");
		// The exit page's auto-start label is expected to read "on" from this setting.
		Injector.provide(Settings.class, app, null, null).setNotifyEnabled(true);
		// The ChannelNum extra makes the player start on channel 1 (cctv1.m3u8).
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ChannelNum", 1)).setup();
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda hand back the intent it found.
		assertTrue(await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
		LivePlayActivity player = Robolectric.buildActivity(LivePlayActivity.class, next[0]).setup().get();
		assertTrue(await(() -> playing(player, "cctv1.m3u8")));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent exit = launch.Host.startedForResult(player, ExitActivity.class).intent;
		ExitActivity activity = showing(Robolectric.buildActivity(ExitActivity.class, exit).setup().get());
		assertEquals("看CCTV-2", activity.binding.recommendButton.getText().toString());
		assertTrue(activity.binding.titleText.getText().toString().startsWith("版本：6.0.2"));
		assertEquals("开机自启动：开", activity.binding.autoStartCheck.getText().toString());
		// member stand-in: not logged in, so neither logout nor activation is offered
		assertEquals("未登录", activity.binding.phoneText.getText().toString());
		assertEquals(View.GONE, activity.binding.logoutButton.getVisibility());
		Screens.shot(activity, "exit-page");
		System.out.println(Screens.tree(activity));

		activity.binding.recommendButton.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("result_channel_num", -1));
		// The result is passed to the player by hand. The player then switches to channel 2.
		shadowOf(player).receiveResult(exit, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		assertTrue(await(() -> playing(player, "cctv2.m3u8")));
	}

	@Test
	public void apkRecommendationNeedsStorageThenOffersItsApkAndResetRestartsAndCloseQuits() throws Exception {
		ExitActivity activity = openExitPage();
		assertEquals("安装推荐应用", activity.binding.recommendButton.getText().toString());
		// With external storage removed, the download is refused with a toast and the apk is never
		// requested.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.binding.recommendButton.performClick();
		assertEquals("未找到合适的存储位置，请插入U盘后重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(StubServer.requests.contains("apps.example/exit/recommend.apk"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.binding.recommendButton.performClick();
		Intent[] install = new Intent[1];
		// Other screens may be started along the way. Only the ACTION_VIEW install intent is kept.
		assertTrue(await(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				install[0] = next;
			}
			return install[0] != null;
		}));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("recommend.apk", apk.getName());
		assertTrue(apk.length() > 0);
		// The progress bar is hidden once the download has finished.
		assertEquals(View.GONE, activity.binding.progressBar.getVisibility());

		// reset: settings cleared, the channel set loaded again, the start screen scheduled, the process ended
		activity.binding.autoStartCheck.performClick();
		assertTrue(Injector.provide(Settings.class, app, null, null).isNotifyEnabled());
		activity.binding.confirmButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reset ends by killing the app's own process, so wait for that kill.
		assertTrue(await(() -> ShadowProcess.wasKilled(android.os.Process.myPid())));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm that restarts the app targets the start screen.
		assertEquals(MainActivity.class.getName(),
				shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
		assertFalse(Injector.provide(Settings.class, app, null, null).isNotifyEnabled());
		// The reset loads the channel list again.
		assertTrue(StubServer.requests.contains("api.example/channel/list.json"));

		activity.binding.closeButton.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void installedRecommendedAppWithoutLauncherKeepsTheExitPageOpen() throws Exception {
		// The package is installed but has no activities, so there is no launcher activity to
		// open.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.recommend";
		shadowOf(app.getPackageManager()).installPackage(installed);
		ExitActivity activity = openExitPage();
		// installed, so it is launched rather than downloaded; with no launcher activity nothing opens
		activity.binding.recommendButton.performClick();
		// Nothing could be launched, so the exit page stays open with its recommendation shown.
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.binding.recommendGroup.getVisibility());
	}
}
