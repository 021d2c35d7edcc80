package live.player;

import app.http.ZimuService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cpsoft.youjiao.cc01.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.http.MyApp;
import hdp.settings.AppConfig;
import launch.Host;
import stub.server.StubServer;

/** Start and exit pictures: fetched when the server's tags changed; the exit dialog shows the picture and gets the advertised app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DownloadPicturesServiceTest {

	@After
	public void down() {
		MyApp.TuMd5 = MyApp.ExitPicMd5 = MyApp.ExitPicUrl = MyApp.Picaddr = MyApp.ExitPicaddr = "-";
	}

	@Test
	public void newTagsFetchThePicturesAndTheExitDialogShowsThemAndGetsTheApp() throws Exception {
		StubServer.start();
		StubServer.reset();
		AppConfig.getConfig().setTumd5("1991");
		AppConfig.getConfig().setExitPicmd5("1991");
		StubServer.put("update.example/update.json", new String(Files.readAllBytes(Paths.get("stubs/server/data/update.example/update.json")), "UTF-8")
				.replace("\"picaddr\": \"-\"", "\"picaddr\": \"http://pictures.example/start.png\"").replace("\"picmd5\": \"-\"", "\"picmd5\": \"s2\"")
				.replace("\"exitpicaddr\": \"-\"", "\"exitpicaddr\": \"http://pictures.example/exit.png\"").replace("\"exitpicmd5\": \"-\"", "\"exitpicmd5\": \"e2\"")
				.replace("\"exitpicurl\": \"-\"", "\"exitpicurl\": \"http://apps.example/player.apk\""));
		Application app = RuntimeEnvironment.getApplication();
		Host.serveOwnBinders(app, ZimuService.class);
		Host.playStreams();
		StartActivity.updateChecked = false;
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent[] next = new Intent[1];
		HuiboListTest.waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null
				&& next[0].getComponent() != null && DownloadPicturesService.class.getName().equals(next[0].getComponent().getClassName()));
		Robolectric.buildService(DownloadPicturesService.class, next[0]).create();
		HuiboListTest.waitFor(() -> "e2".equals(AppConfig.getConfig().getExitPicmd5()) && "s2".equals(AppConfig.getConfig().getTumd5()));
		assertTrue(new File(app.getFilesDir(), "start.jpg").isFile());
		HuiboListTest.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		LivePlayerNew player = Robolectric.buildActivity(LivePlayerNew.class, next[0]).setup().get();
		for (int i = 0; i < 3 && ShadowDialog.getLatestDialog() == null; i++) {
			player.onBackPressed();
		}
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		ImageView picture = exit.findViewById(R.id.player_exist_bg);
		assertEquals(96, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// the picture advertises an app: a click downloads it and hands it to the installer
		picture.performClick();
		HuiboListTest.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", next[0].getType());
		assertTrue(new File(next[0].getData().getPath()).length() > 0);
	}
}
