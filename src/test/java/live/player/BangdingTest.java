package live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.dao.ChannelInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.http.MyApp;
import hdp.settings.AppConfig;
import launch.Screens;
import stub.server.StubServer;

/** Device binding: code and countdown while unbound, the user and the account's channels once bound. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class BangdingTest {

	@Test
	public void showsTheCodeUntilBoundThenTheUserAndChannelsAndRebinds() throws Exception {
		StubServer.start();
		StubServer.reset();
		AppConfig.getConfig().SetUUID("00e04c112233");
		AppConfig.getConfig().setgimiuid("-1");
		AppConfig.getConfig().setgimicode("-1");
		ActivityController<Bangding> controller = Robolectric.buildActivity(Bangding.class).setup();
		Bangding bang = controller.get();
		HuiboListTest.waitFor(() -> bang.bindLayout.getVisibility() == View.VISIBLE && bang.timeText.length() > 0);
		assertEquals("8391", bang.codeText.getText().toString());
		assertEquals(MyApp.BangWangZhi, bang.wzText.getText().toString());
		Screens.shot(bang, "bangding-code");
		// the server marks the device bound: the poll stops, the user shows, the channels load
		StubServer.put("www.tvportal.example/mylive/mac.php", "{\"code\":1,\"username\":\"alice\",\"uid\":\"42\",\"checkcode\":\"8391\"}");
		HuiboListTest.waitFor(() -> StubServer.requests.contains("www.tvportal.example/mylive/json_v2.php?uid=42")
				&& bang.unbindButton.isClickable());
		assertEquals(View.VISIBLE, bang.okLayout.getVisibility());
		assertEquals("alice", bang.userText.getText().toString());
		assertEquals("8391", AppConfig.getConfig().getgimicode());
		HuiboListTest.waitFor(() -> !ChannelInfoDao.getInstance(bang).getByChannelTypeMgr(2011).isEmpty());
		assertEquals("家庭频道", ChannelInfoDao.getInstance(bang).getByChannelTypeMgr(2011).get(0).getName());
		Screens.shot(bang, "bangding-bound");
		// re-bind: the account and its channels go, the server unbinds, a new code is shown
		StubServer.put("www.tvportal.example/mylive/mac.php", "{\"code\":0,\"checkcode\":\"5120\"}");
		bang.ReBang(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HuiboListTest.waitFor(() -> "5120".equals(bang.codeText.getText().toString()));
		assertEquals("5120", bang.codeText.getText().toString());
		assertEquals("-1", AppConfig.getConfig().getgimiuid());
		assertTrue(ChannelInfoDao.getInstance(bang).getByChannelTypeMgr(2011).isEmpty());
		assertTrue(StubServer.requests.contains("www.tvportal.example/mylive/mac.php?mac=00e04c112233&checkcode=8391"));
		bang.Cancel(null);
		controller.pause().stop().destroy();
		assertFalse(bang.running);
	}

	@Test
	public void withoutAnyDeviceIdOnlyWarns() throws Exception {
		StubServer.start();
		StubServer.reset();
		AppConfig.getConfig().SetUUID("");
		AppConfig.getConfig().setmacAddress("12:34");
		Bangding bang = Robolectric.buildActivity(Bangding.class).setup().get();
		Thread.sleep(500);
		assertEquals(bang.getString(R.string.devicedown), ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.requests.stream().noneMatch(r -> r.contains("mac.php")));
	}
}
