package com.lansatec.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lansatec.app.ui.live.LivePlayActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.event.OperatingMenuEvent;
import com.lansatec.app.ui.live.fragment.SubMenuControlFragment;
import com.lansatec.app.ui.live.fragment.SubMenuPlayerFragment;
import com.lansatec.app.ui.live.fragment.SubMenuSystemFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MenuActivityTest {

	private Application app;
	/**
	 * Codes the menu posts on the default EventBus, in posting order.
	 */
	private final List<Integer> codes = new ArrayList<>();

	@Subscribe
	public void onOperatingMenu(OperatingMenuEvent event) {
		codes.add(event.getCode());
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** The intent LivePlayActivity.openMenu launches. */
	private MenuActivity openMenu() {
		return Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)).setup().get();
	}

	private static boolean playing(LivePlayActivity player, String stream) {
		return player.binding.videoView.getUri() != null && player.binding.videoView.getUri().toString().endsWith(stream);
	}

	private static void key(Activity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void operationsChosenInTheOpenMenuReachThePlayer() throws Exception {
		StubServer.put("api.example/channel/list.json", "{\"type\":[{\"id\":1,\"name\":\"央视\",\"weigh\":1}],\"live\":["
				+ "{\"id\":1,\"num\":1,\"name\":\"CCTV-1\",\"itemid\":1,\"urllist\":\"http://tv.example/live/cctv1.m3u8\"},"
				+ "{\"id\":2,\"num\":2,\"name\":\"CCTV-2\",\"itemid\":1,\"urllist\":\"http://tv.example/live/cctv2.m3u8\"}]}");
		ActivityController<LivePlayActivity> playerController = LivePlayActivityTest.open(1);
		LivePlayActivity player = playerController.get();
		waitFor(() -> playing(player, "cctv1.m3u8"));

		// Registered only around the menu steps, so only codes the menu posts are recorded.
		EventBus.getDefault().register(this);
		key(player, KeyEvent.KEYCODE_MENU);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
				launch.Host.startedForResult(player, MenuActivity.class).intent).setup().get();
		// as on a device: the player behind the menu is paused, and stopped too unless the menu is translucent
		playerController.pause();
		// Stop only for an opaque menu, matching the lifecycle the player would get on a device.
		if (!menu.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false)) {
			playerController.stop();
		}
		SubMenuControlFragment control = (SubMenuControlFragment) menu.getSupportFragmentManager().findFragmentById(R.id.menu_container);
		// Mode zero is checked at first; choosing mode one is stored as key-down mode 1 after a
		// second of looper time.
		assertTrue(control.binding.modeZero.isChecked());
		control.binding.modeOne.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.shot(menu, "menu-control");
		assertEquals(1, new Settings(app).getKeyDownMode());

		// the player submenu's type row reports code 3: the player behind the open menu toggles its aspect
		int aspect = player.binding.videoView.getAspectRatio();
		menu.findViewById(R.id.menu_player).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((SubMenuPlayerFragment) menu.getSupportFragmentManager().findFragmentById(R.id.menu_container)).binding.type1Button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Both codes reach the bus while the menu stays open and the player is paused.
		assertEquals(List.of(17, 3), codes);
		// The aspect ratio cycles through six values, e.g. 5 becomes 0.
		assertEquals((aspect + 1) % 6, player.binding.videoView.getAspectRatio());
		assertFalse(menu.isFinishing());
		// The default bus is process-wide, so the test object leaves it before going on.
		EventBus.getDefault().unregister(this);

		// reversed: down now goes to the next channel
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		waitFor(() -> playing(player, "cctv2.m3u8"));
	}

	@Test
	public void clearCacheFinishesWithCode13AndSchedulesTheRestart() throws Exception {
		MenuActivity menu = openMenu();
		// Visits each submenu in turn; the last leaves the system fragment in the container for
		// the steps below.
		int[] items = {R.id.menu_display, R.id.menu_player, R.id.menu_system};
		String[] names = {"menu-display", "menu-player", "menu-system"};
		for (int i = 0; i < items.length; i++) {
			menu.findViewById(items[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Screens.shot(menu, names[i]);
		}
		SubMenuSystemFragment system = (SubMenuSystemFragment) menu.getSupportFragmentManager().findFragmentById(R.id.menu_container);
		system.binding.clearCacheButton.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls up to 20 times 100 ms for the restart alarm, running the main looper each round.
		for (int i = 0; i < 20 && shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		// -1 is the default, so a missing extra fails rather than matching.
		assertEquals(13, shadowOf(menu).getResultIntent().getIntExtra("result_operating_code", -1));
		assertTrue(menu.isFinishing());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
		// ShadowProcess only records the kill; the test process goes on.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
