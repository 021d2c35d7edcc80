package live.player;

import app.http.ZimuService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import launch.Host;
import launch.Screens;
import stub.server.StubServer;

/** Catch-up: a long press on the player lists dates and programmes, the chosen one plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HuiboListTest {

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void longPressListsDatesAndProgrammesThenThePlayerPlaysTheChosenOne() throws Exception {
		StubServer.start();
		StubServer.reset();
		StartActivity.updateChecked = false;
		Host.serveOwnBinders(RuntimeEnvironment.getApplication(), ZimuService.class);
		Host.playStreams();
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& LivePlayerNew.class.getName().equals(next[0].getComponent().getClassName()));
		LivePlayerNew player = Robolectric.buildActivity(LivePlayerNew.class, next[0]).setup().get();
		Host.showSurfaces(player);
		player.onLongPress(null);
		HuiboList list = Robolectric.buildActivity(HuiboList.class, shadowOf(player).getNextStartedActivity()).setup().get();
		ListView dates = list.findViewById(R.id.back_lsit), programmes = list.findViewById(R.id.back_jiemu);
		waitFor(() -> programmes.getAdapter() != null);
		Screens.shot(list, "huibo-list");
		assertEquals(2, dates.getAdapter().getCount());
		assertEquals("CCTV-1-12-13", ((TextView) list.findViewById(R.id.back_name)).getText().toString());
		// the short label "ad" is left out, and clicks index the listed programmes
		assertEquals(2, programmes.getAdapter().getCount());
		dates.performItemClick(null, 1, 1);
		waitFor(() -> ((TextView) list.findViewById(R.id.back_name)).getText().toString().endsWith("12-12"));
		programmes.performItemClick(null, 1, 1);
		waitFor(() -> "http://tv.example/back/p3.m3u8".equals(LivePlayerNew.videoView.playUrl));
		assertTrue(list.isFinishing());
		assertEquals("http://tv.example/back/p3.m3u8", LivePlayerNew.videoView.playUrl);
		assertEquals("http://tv.example/live/cctv1.m3u8", player.playBackUrls[1]);
		assertTrue(StubServer.requests.containsAll(java.util.List.of("live.tvstream.example/tvback.php?key=cctv1",
				"live.tvstream.example/tvback_day.php?id=d12", "live.tvstream.example/tvback_play.php?id=p3")));
	}

	@Test
	public void aCatchUpServerWithoutAListShowsAnErrorAfterRetries() throws Exception {
		StubServer.start();
		StubServer.reset();
		StubServer.put("live.tvstream.example/tvback.php", "<html>maintenance</html>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuiboList.class).putExtra("huibo", "x").putExtra("type", "X");
		HuiboList list = Robolectric.buildActivity(HuiboList.class, intent).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(list.getString(R.string.huiboca), ShadowToast.getTextOfLatestToast());
		assertEquals(3, StubServer.requests.stream().filter(r -> r.contains("tvback.php")).count());
	}
}
