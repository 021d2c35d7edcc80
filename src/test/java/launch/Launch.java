package launch;

import app.http.ZimuService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * The README's start: the host's part and no more. Starts the stub server, launches the launcher
 * activity named by -Dlauncher, prints what each screen shows and saves a screenshot, then lets the
 * app go on through its own start, launching each activity it starts (-Dsteps, -Dseconds per step).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Registered before the first activity, so its binds to ZimuService are answered.
		Host.serveOwnBinders(app, ZimuService.class);
		// Set before any screen prepares a player, so every MediaPlayer in the run uses this
		// provider.
		Host.playStreams();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, System.getProperty("launcher", "live.player.GuideActivity"));
		// By default, 4 screens with up to 30 s each.
		int steps = Integer.getInteger("steps", 4), seconds = Integer.getInteger("seconds", 30);
		for (int step = 0; intent != null && step < steps; step++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("== start " + intent);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			Host.showSurfaces(activity);
			// Cleared so the inner loop waits for a start made by this screen.
			intent = null;
			// Moves on in the first second in which a new activity was started.
			for (int s = 0; s < seconds && intent == null; s++) {
				Host.run(activity, 1000);
				if (s == 0) {
					show(activity, step);
				}
				intent = shadowOf(app).getNextStartedActivity();
			}
			// With no start, a start into another package, or an intent with no component, the run
			// stops after showing the last screen again.
			if (intent == null || !app.getPackageName().equals(intent.getComponent() == null ? null : intent.getComponent().getPackageName())) {
				show(activity, step);
				System.out.println("== the app asked for " + intent);
				intent = null;
			}
		}
	}

	private static void show(Activity activity, int step) throws Exception {
		System.out.println("== screen of " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.print(Screens.tree(activity));
		System.out.println("== screenshot " + Screens.shot(activity, step + "-" + activity.getClass().getSimpleName()).getAbsolutePath());
	}
}
