/*
 * Drives the live player's MENU popup under Robolectric, clicking its rows and checking both the
 * value stored in AppConfig and the player's visible reaction. Each test starts the player through
 * ManChannelTest.startPlayer and opens the popup with a MENU key press through the menu helper.
 * The main looper is advanced by hand with idle, while work that needs real time, such as the
 * update check and the province lookup, is waited for with real sleeps. The first test runs its
 * steps as one sequence on one config and one player, so each step depends on the state the
 * earlier steps left behind.
 */
package live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.Set;

import hdp.settings.AppConfig;
import stub.server.StubServer;

/** The player's MENU: each row's choice is stored in AppConfig and read back by the player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PlayerMenuTest {

	/**
	 * Advances the paused main looper's clock by ms and runs every task and delayed message due in
	 * that span, so delayed work such as the 8 s auto-hide below only happens when a test calls
	 * this.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Sends a MENU key-down to the player and returns the popup the player keeps in channelPopup;
	 * the test calls it again to reopen the menu after the popup has hidden.
	 */
	static PlayerMenu menu(LivePlayerNew player) {
		player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		return player.channelPopup;
	}

	@Test
	public void rowsAreStoredAndChangeThePlayer() throws Exception {
		// Fixes the starting state that later assertions compare against: hardware decoding, no
		// soft-decoder library, the middle menu size and the quanping scale, so one right-arrow
		// click gives large and 4X3.
		AppConfig config = AppConfig.getConfig();
		config.setDecodeType(DecodeType.HARD);
		config.setVitamio422Downloaded(false);
		config.setTvSize("middle");
		config.setTvScale("quanping");
		LivePlayerNew player = ManChannelTest.startPlayer();
		PlayerMenu menu = menu(player);
		assertTrue(menu.isShowing());
		// rows is the popup's content view; its row arrows are clicked directly rather than
		// reached by key navigation.
		View rows = menu.getContentView();
		// the popup has a window of its own: draw it over the player's screen
		Bitmap shot = Bitmap.createBitmap(player.getWindow().getDecorView().getWidth(), player.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		player.getWindow().getDecorView().draw(canvas);
		View popup = rows.getRootView();
		// The popup's root is measured AT_MOST the shot size and laid out at its measured size, so
		// it has a size to draw at; the translation then centres it, e.g. a popup 400 px wide on a
		// shot 1280 px wide is drawn from x = 440.
		popup.measure(View.MeasureSpec.makeMeasureSpec(shot.getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(shot.getHeight(), View.MeasureSpec.AT_MOST));
		popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
		canvas.translate((shot.getWidth() - popup.getWidth()) / 2f, (shot.getHeight() - popup.getHeight()) / 2f);
		popup.draw(canvas);
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/player-menu.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// scale: stored, and the player shows the new ratio
		rows.findViewById(R.id.player_menu_sclar_right).performClick();
		assertEquals("4X3", config.getTvScale());
		assertEquals("4:3", ((TextView) player.findViewById(R.id.tv_tip)).getText().toString());

		// menu size: stored, and the channel list is rebuilt at the new size
		ChannelListPopup.adapterStale = false;
		rows.findViewById(R.id.player_menu_tvsize_right).performClick();
		assertEquals("large", config.getTvSize());
		assertTrue(ChannelListPopup.adapterStale);

		// EPG row
		boolean epg = config.getEpgShow();
		rows.findViewById(R.id.player_menu_epgshow_left).performClick();
		assertEquals(!epg, config.getEpgShow());

		// soft decoding without the library: the download is offered; cancel keeps hardware decoding
		rows.findViewById(R.id.player_menu_jiema_right).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_cancel).performClick();
		assertEquals(DecodeType.HARD, config.getDecodeType());
		// with the library there, the player changes its decoder
		config.setVitamio422Downloaded(true);
		rows.findViewById(R.id.player_menu_jiema_right).performClick();
		// The decoder switch finishes on the looper, so 500 ms are idled before checking both the
		// stored type and the decodeType field of the static videoView.
		idle(500);
		assertEquals(DecodeType.SOFT, config.getDecodeType());
		assertEquals(DecodeType.SOFT, ReflectionHelpers.getField(LivePlayerNew.videoView, "decodeType"));
		// Put back to HARD so the rest of the test starts from hardware decoding.
		config.setDecodeType(DecodeType.HARD);

		// no key for 8 s hides the menu
		idle(8100);
		assertFalse(menu.isShowing());

		// update check asks the update server and reports
		menu = menu(player);
		// Cleared so that the contains check below shows the request came from this click.
		StubServer.requests.clear();
		menu.getContentView().findViewById(R.id.player_chekupdate).performClick();
		// Each round sleeps 50 ms of real time and idles 200 ms of looper time, for up to 50
		// rounds, until the expected toast text appears.
		for (int i = 0; i < 50 && !"当前已是最新版.".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			idle(200);
		}
		assertTrue(StubServer.requests.contains("update.example/update.json"));
		assertEquals("当前已是最新版.", ShadowToast.getTextOfLatestToast());

		// timeouts: the screen opens from the menu, stores its choice and returns
		menu = menu(player);
		menu.getContentView().findViewById(R.id.player_timeout).performClick();
		// The timeout row starts TimeActivity through an intent, which Robolectric only records,
		// so the activity is built from the recorded intent.
		Intent next = shadowOf(player).getNextStartedActivity();
		TimeActivity time = Robolectric.buildActivity(TimeActivity.class, next).setup().get();
		int timeout = config.getTimeout(false);
		// One right-arrow click raises getTimeout(false) by 5, e.g. from 10 to 15.
		time.findViewById(R.id.timex_de_right).performClick();
		assertEquals(timeout + 5, config.getTimeout(false));
		time.onBackPressed();
		assertTrue(time.isFinishing());

		// province: automatic, by the IP lookup
		config.setLiveArea("自动");
		menu = menu(player);
		menu.getContentView().findViewById(R.id.menu_shengfen).performClick();
		ShengFenActivity province = Robolectric.buildActivity(ShengFenActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		ListView list = (ListView) province.findViewById(R.id.shengfen_list);
		// Picking item 0 finishes the activity at once, but the area is filled in later, so the
		// loop polls the config for up to 2.5 s of real time.
		list.performItemClick(null, 0, 0);
		assertTrue(province.isFinishing());
		for (int i = 0; i < 50 && "自动".equals(config.getLiveArea()); i++) {
			Thread.sleep(50);
		}
		assertEquals("北京", config.getLiveArea());

		// a newer version, taken: the download is left readable for the package installer
		StubServer.put("update.example/update.json", StartActivityTest.updateInfo().replace("\"verCode\": 1", "\"verCode\": 2"));
		StubServer.put("update.example/apk/HDP_2.apk", "new version");
		menu(player).getContentView().findViewById(R.id.player_chekupdate).performClick();
		// updateDialogHolder stays null until the offer dialog is shown.
		for (int i = 0; i < 50 && player.updateDialogHolder == null; i++) {
			Thread.sleep(50);
			idle(200);
		}
		player.updateDialogHolder.findViewById(R.id.btn_ok).performClick();
		// the looper stays still from here: the finished download opens the installer and ends the process
		File apk = new File(player.getFilesDir(), "update.apk");
		Set<PosixFilePermission> all = PosixFilePermissions.fromString("rwxrwxrwx");
		// Waits without idling, for up to 5 s, until the file holds all 11 bytes and has rwxrwxrwx
		// permissions.
		for (int i = 0; i < 100 && !(apk.length() == 11 && all.equals(Files.getPosixFilePermissions(apk.toPath()))); i++) {
			Thread.sleep(50);
		}
		assertEquals(all, Files.getPosixFilePermissions(apk.toPath()));
	}

	@Test
	@SuppressWarnings("removal")
	public void clearDataEmptiesTheDataAndRestarts() throws Exception {
		LivePlayerNew player = ManChannelTest.startPlayer();
		// An empty file in the app's files directory, which must be gone after clearing.
		File data = new File(player.getFilesDir(), "left.txt");
		new FileOutputStream(data).close();
		menu(player).getContentView().findViewById(R.id.menu_clear).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The temporary SecurityManager allows every permission but turns any System.exit call
		// into a SecurityException, so the exit after clearing does not end the test JVM; the
		// previous manager is put back in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ask.findViewById(R.id.btn_ok).performClick();
		} finally {
			System.setSecurityManager(before);
		}
		assertFalse(data.exists());
		// The restart is recorded on the application and must target the launch component of this
		// package.
		Intent restart = shadowOf(player.getApplication()).getNextStartedActivity();
		assertEquals(player.getPackageManager().getLaunchIntentForPackage(player.getPackageName()).getComponent(),
				restart.getComponent());
	}
}
