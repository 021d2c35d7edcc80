package hdp.keepsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hdp.settings.AppConfig;
import live.player.StartActivity;

/** At boot the app starts only when the menu's boot setting is on. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootStartsTheAppOnlyWhenTheSettingIsOn() {
		Application app = RuntimeEnvironment.getApplication();
		// The setting is global to the app, so the finally block turns it off again for later
		// tests.
		AppConfig.getConfig().setAutoLive(false);
		// setPackage limits delivery to this app's receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		// The receiver runs on the main looper; idling delivers the broadcast before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		AppConfig.getConfig().setAutoLive(true);
		try {
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
			// The extra tells the started screen that the start came from boot.
			assertTrue(started.getBooleanExtra("AutoBoot", false));
		} finally {
			AppConfig.getConfig().setAutoLive(false);
		}
	}
}
