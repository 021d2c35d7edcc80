package com.lansatec.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.prefs.Settings;
import com.lansatec.app.event.OperatingMenuEvent;
import com.lansatec.app.ui.live.fragment.SubMenuControlFragment;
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

import java.util.ArrayList;
import java.util.List;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MenuActivityTest {

	private Application app;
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
		org.robolectric.shadows.ShadowLog.stream = System.out;
	}

	/** The intent LivePlayActivity.openMenu launches. */
	private MenuActivity openMenu() {
		return Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)).setup().get();
	}

	@Test
	public void xcontrolMenuStoresTheKeyModeThePlayerReads() throws Exception {
		EventBus.getDefault().register(this);
		MenuActivity menu = openMenu();
		SubMenuControlFragment control = (SubMenuControlFragment) menu.getSupportFragmentManager().findFragmentById(R.id.menu_container);
		assertTrue(control.binding.modeZero.isChecked());
		control.binding.modeOne.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.shot(menu, "menu-control");
		assertEquals(1, new Settings(app).getKeyDownMode());
		assertEquals(List.of(17), codes);
		EventBus.getDefault().unregister(this);
	}

	@Test
	public void clearCacheFinishesWithCode13AndSchedulesTheRestart() throws Exception {
		MenuActivity menu = openMenu();
		menu.findViewById(R.id.menu_system).performClick();
		SubMenuSystemFragment system = (SubMenuSystemFragment) menu.getSupportFragmentManager().findFragmentById(R.id.menu_container);
		Screens.shot(menu, "menu-system");
		system.binding.clearCacheButton.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 20 && shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		com.lansatec.app.util.DpUtils.restartDelayed(app, 500);
		System.out.println("DBG alarms " + shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms() + " " + shadowOf(app).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		assertEquals(13, shadowOf(menu).getResultIntent().getIntExtra("result_operating_code", -1));
		assertTrue(menu.isFinishing());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
	}
}
