package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.cpsoft.youjiao.cc01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

/** The crash report: installed at MyApp's start, it posts the report to the error server and offers a restart. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void reportIsPostedAndRestartOffered() throws Exception {
		StubServer.start();
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		CrashHandler handler = CrashHandler.getInstance();
		// The app's start, not this test, has installed the handler as the process default.
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

		handler.showErrorDialog(app, handler.getStackTrace(new IllegalStateException("test crash")));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button restarts and the negative one submits the report.
		assertEquals(app.getString(R.string.clear_reboot), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(app.getString(R.string.submit_report), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The report is posted off the test thread, so poll 100 times at 50 ms (five seconds)
		// before asserting.
		for (int i = 0; i < 100 && !StubServer.requests.contains("box.example/logerror.php"); i++) {
			Thread.sleep(50);
		}
		assertTrue(StubServer.requests.toString(), StubServer.requests.contains("box.example/logerror.php"));
		dialog.dismiss();
	}
}
