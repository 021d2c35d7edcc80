package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import hdp.keepsocket.KeepSocketService;
import stub.server.StubServer;

/** MyApp's own start: database, crash handler, the local proxy on 3990, the remote-control service. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

	@Test
	public void startCreatesDatabaseProxyCrashHandlerAndRemoteControl() throws Exception {
		StubServer.start();
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		assertTrue(ORMDatabaseHelper.getInstance(app).getDao(ChannelInfo.class).isTableExists());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		// the proxy answers a playlist from the server with its segments pointed back at itself
		try (InputStream in = new URL(MyApp.proxyHttp.getProxyUrl("http://tv.example/live/cctv1.m3u8")).openStream()) {
			String playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.contains("/ts?url="));
		}

		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null
				&& !KeepSocketService.class.getName().equals(service.getComponent() == null ? null : service.getComponent().getClassName())) {
		}
		assertEquals(MyApp.REMOTE_SERVICE_ACTION, service.getAction());
	}

	@Test
	public void proxiedPlaylistKeepsItsHttpsSegmentAddresses() throws Exception {
		StubServer.start();
		// the stub server speaks plain http only, so the playlist comes over http; its segments are on https
		StubServer.put("tv.example/live/cdn.m3u8", "#EXTM3U\n#EXTINF:10,\nhttps://cdn.example/live/seg1.ts\n");
		try (InputStream in = new URL(MyApp.proxyHttp.getProxyUrl("http://tv.example/live/cdn.m3u8")).openStream()) {
			String playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			String segment = playlist.substring(playlist.indexOf("/ts?url=") + 8, playlist.indexOf("&encoding="));
			assertEquals("https://cdn.example/live/seg1.ts", new String(Base64.getDecoder().decode(segment), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void proxyServesOnlyThisDevicesPlayers() throws Exception {
		StubServer.start();
		Map<String, String> parms = new HashMap<>();
		parms.put("url", "http://tv.example/live/cctv1.m3u8");
		parms.put("encoding", "plain");
		Map<String, String> headers = new HashMap<>();
		headers.put("remote-addr", "192.168.1.20");
		assertEquals(NanoHTTPD.Response.Status.FORBIDDEN,
				MyApp.proxyHttp.serve("/m3u8", NanoHTTPD.Method.GET, headers, parms, new HashMap<>()).getStatus());
	}
}
