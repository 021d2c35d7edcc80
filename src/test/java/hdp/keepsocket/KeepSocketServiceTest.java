package hdp.keepsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

import app.http.MyApp;

/** The remote-control service as MyApp starts it: commands over a socket on loopback become key and message broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class KeepSocketServiceTest {

	@Test
	public void socketCommandsBecomeBroadcastsAndDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<KeepSocketService> controller = Robolectric.buildService(KeepSocketService.class,
				new Intent(MyApp.REMOTE_SERVICE_ACTION).setClass(app, KeepSocketService.class)).create().startCommand(0, 1);
		Socket socket = null;
		// The service opens its port on its own thread, so connecting is retried up to 50 × 50 ms,
		// about 2.5 s.
		for (int i = 0; socket == null && i < 50; i++) {
			try {
				socket = new Socket("127.0.0.1", CmdActionKey.SERVER_PORT);
			} catch (java.net.ConnectException notYet) {
				Thread.sleep(50);
			}
		}
		// Drains services started during startup, so the later getNextStartedService sees only the
		// download.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		try {
			// Autoflush sends each println at once; without it readLine would wait for a reply to
			// a command still buffered.
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Each command gets exactly one reply line. An unknown key, plain text or a JSON line
			// gets "unknown" or "success" as listed; the ftp apkUrl is answered but starts
			// nothing, as the final assertNull shows.
			String[][] exchanges = { { "req_connect", "ok" }, { "PRAMS_KEY_LEFT", "success" }, { "PRAMS_KEY_HOME", "success" },
					{ "PRAMS_KEY_JUMP", "unknown" }, { "not a command", "unknown" },
					{ "{\"type\":4,\"id\":7,\"contentMsg\":\"hello\"}", "success" },
					{ "{\"apkUrl\":\"http://box.example/tvhelper.apk\"}", "success" }, { "{\"apkUrl\":\"ftp://x/y.apk\"}", "success" } };
			for (String[] exchange : exchanges) {
				out.println(exchange[0]);
				assertEquals(exchange[0], exchange[1], in.readLine());
			}
		} finally {
			socket.close();
			controller.destroy();
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Three broadcasts: the two keys and the message. PRAMS_KEY_JUMP, the text and the apkUrl
		// lines broadcast nothing.
		assertEquals("broadcasts of this test's service (a service left listening on the port by an earlier test would answer instead)", 3, sent.size());
		assertEquals("PRAMS_KEY_LEFT", sent.get(0).getStringExtra(CmdActionKey.BROAD_ACTION_KEY));
		assertEquals("PRAMS_KEY_HOME", sent.get(1).getStringExtra(CmdActionKey.BROAD_ACTION_KEY));
		assertEquals("hello", sent.get(2).getStringExtra("contentMsg"));
		assertEquals(7, sent.get(2).getIntExtra("id", -1));
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals("http://box.example/tvhelper.apk", download.getStringExtra("url"));
		// Only the http apkUrl starts a download service, with type 5.
		assertEquals(5, download.getIntExtra("type", -1));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
