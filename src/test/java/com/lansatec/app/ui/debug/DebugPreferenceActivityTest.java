package com.lansatec.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.data.repository.ApiClient;
import com.lansatec.app.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import launch.Screens;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DebugPreferenceActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		System.clearProperty("hdp.api.server");
	}

	/** What the EditTextPreference writes when an address is typed in. */
	private void typeAddress(String address) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.configKey), address).commit();
	}

	@Test
	public void changedConfigAddressPointsTheConfigLoaderThere() throws Exception {
		DebugPreferenceActivity activity = Robolectric.buildActivity(DebugPreferenceActivity.class).setup().get();
		Screens.shot(activity, "debug-preferences");
		typeAddress("http://debug.example");
		assertEquals("http://debug.example/launch/config.json", ApiClient.url("/launch/config.json"));
	}

	@Test
	public void storedConfigAddressIsUsedByTheNextStart() throws Exception {
		typeAddress("http://debug.example");
		Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 30 && !StubServer.requests.contains("debug.example/launch/config.json"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(StubServer.requests.toString(), StubServer.requests.contains("debug.example/launch/config.json"));
	}
}
