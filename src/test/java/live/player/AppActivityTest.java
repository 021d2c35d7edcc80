package live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cpsoft.youjiao.cc01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.http.MyApp;
import launch.Screens;
import stub.server.StubServer;

/** App recommendations: one grid per category; a missing app downloads and installs, an installed one offers update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AppActivityTest {

	@Test
	public void catalogueShowsGridsAndAClickDownloadsTheApk() throws Exception {
		StubServer.start();
		StubServer.reset();
		MyApp.appMarketInfo = "http://203.0.113.10/app.txt";
		AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
		LinearLayout container = apps.findViewById(R.id.LinearLayout_app);
		HuiboListTest.waitFor(() -> container.getChildCount() > 0);
		assertEquals(2, container.getChildCount());
		GridView grid = (GridView) ((ViewGroup) container.getChildAt(0)).getChildAt(1);
		ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.app_icon);
		HuiboListTest.waitFor(() -> !(icon.getDrawable() instanceof BitmapDrawable));
		Screens.shot(apps, "apps-catalogue");
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.app_install).getVisibility());
		// this app is installed and the catalogue's 9.0 is higher: the popup offers update
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(apps.popupWindow.isShowing());
		assertEquals(View.VISIBLE, apps.updateButton.getVisibility());
		apps.popupWindow.dismiss();
		// a missing app is downloaded from the catalogue's address and handed to the installer
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		HuiboListTest.waitFor(() -> "DOWNLOAD_COMPLETED".equals(apps.loadStates.get("10")));
		Intent install = shadowOf(apps).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(Files.readString(new File(install.getData().getPath()).toPath()).contains("stand-in apk"));
	}

	@Test
	public void aCatalogueThatIsNotJsonShowsTheError() throws Exception {
		StubServer.start();
		StubServer.reset();
		StubServer.put("203.0.113.10/app.txt", "not json");
		MyApp.appMarketInfo = "http://203.0.113.10/app.txt";
		AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
		HuiboListTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(apps.getString(R.string.app_jsonerror), ShadowToast.getTextOfLatestToast());
		assertEquals(apps.getString(R.string.app_jsonerror_tv), apps.jsonText.getText().toString());
	}

	@Test
	public void startOnAnInstalledAppWithoutLauncherKeepsTheCatalogue() throws Exception {
		StubServer.start();
		StubServer.reset();
		MyApp.appMarketInfo = "http://203.0.113.10/app.txt";
		PackageInfo tool = new PackageInfo(); // installed, but no activity to launch
		tool.packageName = "com.example.tool";
		tool.versionName = "1";
		tool.applicationInfo = new ApplicationInfo();
		tool.applicationInfo.packageName = tool.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tool);
		AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
		LinearLayout container = apps.findViewById(R.id.LinearLayout_app);
		HuiboListTest.waitFor(() -> container.getChildCount() > 0);
		GridView grid = (GridView) ((ViewGroup) container.getChildAt(1)).getChildAt(1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(apps.popupWindow.isShowing());
		apps.popupWindow.getContentView().findViewById(R.id.app_up_start).performClick();
		assertFalse(apps.isFinishing());
		assertNull(shadowOf(apps).getNextStartedActivity());
	}
}
