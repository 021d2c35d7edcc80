package live.player;

import com.orm.database.dao.DaoHelper;
import app.http.ZimuService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.dao.ChannelInfoDao;
import com.orm.database.dao.ChannelTypeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.http.MyApp;
import launch.Host;
import launch.Screens;
import stub.server.StubServer;

/** The channel manager: custom lists imported from a file and over Wi-Fi, hide flags, group passwords. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ManChannelTest {

	static final String LIST = "My CCTV3,http://tv.example/live/cctv3.m3u8\nMy CCTV3,http://tv.example/live/missing.m3u8\n"
			+ "北京台，http://tv.example/live/btv.m3u8\nno link here\nBad,ftp://x/y\nPipe|rtmp://tv.example/live/p\n";

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static LivePlayerNew startPlayer() throws Exception {
		StubServer.start();
		Host.serveOwnBinders(RuntimeEnvironment.getApplication(), ZimuService.class);
		Host.playStreams();
		// start on channel 1, whatever an earlier test in this JVM played last
		DaoHelper.getInstance().resetLastSource();
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(LivePlayerNew.class.getName()));
		LivePlayerNew player = Robolectric.buildActivity(LivePlayerNew.class, next[0]).setup().get();
		Host.showSurfaces(player);
		return player;
	}

	static void password(ManChannel man, String text) {
		man.customButton.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void importHideAndLockFromTheMenu() throws Exception {
		StartActivity.updateChecked = false;
		LivePlayerNew player = startPlayer();
		ChannelTypeDao types = ChannelTypeDao.getInstance(player);
		ChannelInfoDao infos = ChannelInfoDao.getInstance(player);
		// the channel download made the custom groups, once
		int customs = 0;
		for (ChannelType t : types.getAllMgr()) {
			customs += t.getId() == 2007 ? 1 : 0;
		}
		assertEquals(1, customs);

		// MENU -> channel manager, paged with left/right to custom group 1
		player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		((PlayerMenu) player.channelPopup).getContentView().findViewById(R.id.player_set).performClick();
		ManChannel man = Robolectric.buildActivity(ManChannel.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		for (int i = 0; i < 20 && !"2007".equals(man.currentTid); i++) {
			man.nameButton.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		assertEquals("2007", man.currentTid);

		// import a playlist from removable storage: bad rows are dropped, same names merged
		File dir = Files.createTempDirectory("usb").toFile();
		File list = new File(dir, "my.txt");
		Files.write(list.toPath(), LIST.getBytes(StandardCharsets.UTF_8));
		new File(dir, "notes.doc").createNewFile();
		man.importButton.performClick();
		Intent pick = shadowOf(man).getNextStartedActivityForResult().intent;
		FileList files = Robolectric.buildActivity(FileList.class, pick).setup().get();
		files.listDirectory(dir);
		ListView fileView = (ListView) files.findViewById(R.id.filelistview);
		assertEquals(1, fileView.getAdapter().getCount());
		fileView.performItemClick(fileView.getAdapter().getView(0, null, fileView), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(files::isFinishing);
		List<ChannelInfo> got = infos.getByChannelType(2007);
		assertEquals(3, got.size());
		assertEquals("http://tv.example/live/cctv3.m3u8#http://tv.example/live/missing.m3u8", got.get(0).getUrllist());
		shadowOf(man).receiveResult(pick, 0, null);

		// it plays in the player by its number
		player.onNumberCommitted(Integer.parseInt(got.get(1).getNum()));
		assertEquals("北京台", LivePlayerNew.videoView.getCurrentChannel().getName());
		waitFor(() -> ("" + ReflectionHelpers.getField(LivePlayerNew.videoView, "currentPath")).contains("btv"));
		assertEquals("http://tv.example/live/btv.m3u8", (String) ReflectionHelpers.getField(LivePlayerNew.videoView, "currentPath"));
		// a password locks the group in the player; a wrong one keeps it locked, the right one opens it
		password(man, "1234");
		assertNull(infos.getByChannelType(2007));
		Screens.shot(man, "manchannel-locked");
		password(man, "0000");
		assertNull(infos.getByChannelType(2007));
		password(man, "1234");
		assertEquals(3, infos.getByChannelType(2007).size());

		// hide one channel, then the whole type, then show it again
		man.showType("1", 0);
		man.channelListView.performItemClick(null, 1, 1);
		assertTrue(infos.getByChannelTypeMgr(1).get(1).hide);
		assertEquals(2, infos.getByChannelType(1).size());
		// the whole type (not the one playing)
		man.showType("2", 0);
		man.typeHideButton.performClick();
		waitFor(() -> infos.getByChannelType(2).isEmpty());
		assertEquals(0, infos.getByChannelType(2).size());
		assertTrue(types.getAll().stream().noneMatch(t -> t.getId() == 2));
		man.typeShowButton.performClick();
		waitFor(() -> infos.getByChannelType(2).size() == 1);
		assertEquals(1, infos.getByChannelType(2).size());
		assertTrue(types.getAll().stream().anyMatch(t -> t.getId() == 2));

		// a list uploaded to the local server lands in custom group 2 (the box's storage is mounted)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + MyApp.HDP_SERVER_PORT + "/upload")
				.openConnection(Proxy.NO_PROXY);
		post.setDoOutput(true);
		post.setRequestProperty("diy", "2");
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		try (OutputStream out = post.getOutputStream()) {
			out.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"tv.txt\"\r\n"
					+ "Content-Type: text/plain\r\n\r\n" + LIST + "\r\n--b0--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, post.getResponseCode());
		waitFor(() -> infos.getByChannelType(2006) != null && infos.getByChannelType(2006).size() == 3);
		assertEquals(3, infos.getByChannelType(2006).size());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "mytv.txt").exists());
	}
}
