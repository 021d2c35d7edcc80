package live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.http.MyApp;

/** The app's start: MyApp, then the first-run guide, then StartActivity; later runs skip the guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsGuideAndKeysMoveOnThenLaterRunsSkipIt() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.imv1).getVisibility());
		assertNull(nextStarted());

		guide.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(View.GONE, guide.findViewById(R.id.imv1).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.imv2).getVisibility());
		assertNull(nextStarted());

		guide.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertNull(again.findViewById(R.id.imv1));
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void countdownTicksAndOpensTheStartScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(String.valueOf(guide.countDownTime), ((TextView) guide.findViewById(R.id.top_tips)).getText().toString());
		assertTrue(guide.countDownTime < 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Intent next = nextStarted();
		assertNotNull(next);
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
	}
}
