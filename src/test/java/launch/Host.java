package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: a bindService to one of the app's own services (those
 * a run names) gets that service's binder, as Android would hand it on.
 */
public final class Host {

	private Host() {
	}

	public static void serveOwnBinders(Application app, Class<?>... services) throws Exception {
		for (Class<?> type : services) {
			ComponentName name = new ComponentName(app, type);
			// Each service is created but not started, and onBind is called once; every bind to
			// that component gets this one binder.
			Service service = Robolectric.buildService(type.asSubclass(Service.class), new Intent().setComponent(name)).create().get();
			IBinder binder = service.onBind(new Intent().setComponent(name));
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
		}
	}

	/**
	 * What the display does for a shown window: marks it visible to the app and creates the surface
	 * of each SurfaceView in it (Robolectric's fake holder never does).
	 */
	public static void showSurfaces(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// dispatchAppVisibility is not public API, so it is called by reflection with a single
		// boolean true.
		ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		createSurfaces(decor);
	}

	/**
	 * Lets ms pass, in real time and on the main looper, 50 ms at a time; when a hidden SurfaceView of
	 * the activity (if any) is shown again, the display creates its surface again, as on a device.
	 */
	public static void run(Activity activity, long ms) throws InterruptedException {
		// ms is rounded up to whole 50 ms slices: 120 gives t = 0, 50, 100, three slices or 150
		// ms.
		for (long t = 0; t < ms; t += 50) {
			// Checked before the wait and again after it, so surfaces are re-created only on a
			// hidden-to-shown change.
			boolean hidden = activity != null && hiddenSurface(activity.getWindow().getDecorView());
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (hidden && !hiddenSurface(activity.getWindow().getDecorView())) {
				showSurfaces(activity);
			}
		}
	}

	private static boolean hiddenSurface(View view) {
		if (view instanceof SurfaceView) {
			// Any SurfaceView that is not VISIBLE counts, whether INVISIBLE or GONE.
			return view.getVisibility() != View.VISIBLE;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hiddenSurface(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
				// surfaceChanged always follows surfaceCreated, with the view's current size at
				// that moment.
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * The device behind android.media.MediaPlayer: a stream the stub server serves prepares and
	 * plays on; any other one reports an error once started. Nothing is decoded.
	 */
	public static void playStreams() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// Integer.MAX_VALUE / 2 ms is about 12.4 days, so playback never ends during a run.
			// The 200 is the preparation delay in ms.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE / 2, 200);
			// The shadow's data source exposes the URL only through this field.
			if (!served(ReflectionHelpers.getField(source, "dataSource"))) {
				info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
			}
			return info;
		});
	}

	private static boolean served(String url) {
		try {
			// Makes a real HTTP request for each data source; any code but 200, or any exception,
			// means not served.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int code = connection.getResponseCode();
			connection.disconnect();
			return code == 200;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The next screen of the given class that the activity started for a result, passing over the
	 * others (the newer player's member check opens the login screen whenever its answer comes).
	 */
	public static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) {
		// Consumes the queue up to the match, so screens of other classes started for a result are
		// lost to later calls.
		for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
			if (started.intent.getComponent() != null && started.intent.getComponent().getClassName().equals(screen.getName())) {
				return started;
			}
		}
		return null;
	}
}
