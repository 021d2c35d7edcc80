package com.lansatec.app.frame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.lansatec.app.data.repository.ApiClient;
import com.lansatec.app.event.LocalFileEvent;
import com.lansatec.app.ui.EventBusLifecycle;
import com.lansatec.app.ui.main.CrashUploadLogActivity;
import com.lansatec.app.util.ErrorReporter;
import com.lansatec.app.util.Logger;
import com.lansatec.app.util.StorageHelper;
import com.tencent.mars.xlog.Log;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileWriter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the newer screens: sets the @Inject fields (presenters attached and observing this
 * screen), keeps a main-thread handler, shows toasts, binds Rx chains to the lifecycle and installs
 * a downloaded APK when a LocalFileEvent is posted while the screen is started.
 */
public class FrameActivity extends AppCompatActivity implements FrameView {

	/**
	 * Static, so the crash handler is installed once per process, by the first FrameActivity
	 * created.
	 */
	private static boolean crashPageSet;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LifecycleEvents lifecycleEvents = new LifecycleEvents(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ties EventBus registration to this lifecycle, so onInstallApkEvent receives
		// LocalFileEvent.
		getLifecycle().addObserver(new EventBusLifecycle(this));
		// Runs after super.onCreate so presenters can observe the lifecycle. This activity serves
		// as context, view and owner.
		Injector.inject(this, this, this, this);
		if (!crashPageSet) {
			crashPageSet = true;
			setCrashPage(getApplicationContext());
		}
	}

	/** An error nothing catches while the newer screens run is written to the log file and opens the crash page. */
	private static void setCrashPage(Context app) {
		// Kept so that if writing the log or opening the crash page fails, the error still reaches
		// the earlier handler.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			try {
				File log = new StorageHelper(app).getLogFile();
				// The log's folder may not exist yet. FileWriter in append mode creates the file
				// but not its parent directory.
				log.getParentFile().mkdirs();
				try (FileWriter writer = new FileWriter(log, true)) {
					writer.write(Logger.stackTraceOf(e));
				}
				app.startActivity(CrashUploadLogActivity.createIntent(app, e));
				// Ends the process right after starting the crash page. The previous handler is
				// not called on this path.
				Process.killProcess(Process.myPid());
			} catch (Throwable failed) {
				// Reached only when logging or starting the crash page itself threw. The original
				// error then goes to the earlier handler, if there is one.
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}

	/**
	 * Bound to the main looper, so posted work runs on the UI thread. It is cleared in onDestroy.
	 */
	public Handler getHandler() {
		return handler;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event) {
		return lifecycleEvents.bindUntilEvent(event);
	}

	@Override
	public <T> LifecycleTransformer<T> bindToLifecycle() {
		return lifecycleEvents.bindToLifecycle();
	}

	@Override
	public <T> Observable<T> lifecycleUntil(Lifecycle.Event event) {
		return lifecycleEvents.lifecycleUntil(event);
	}

	/**
	 * Lets presenters holding this activity register launchers. As with registerForActivityResult,
	 * registration must happen before the activity is started.
	 */
	public <I, O> ActivityResultLauncher<I> registerForResult(ActivityResultContract<I, O> contract,
			ActivityResultCallback<O> callback) {
		return registerForActivityResult(contract, callback);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInstallApkEvent(LocalFileEvent event) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type on a file Uri lets the system package installer take the intent.
		intent.setDataAndType(Uri.fromFile(new File(event.getPath())), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If starting the installer throws, the user sees a toast with the path instead of a
		// crash.
		try {
			startActivity(intent);
		} catch (Exception e) {
			showToast("安装失败: " + event.getPath());
		}
	}

	/** Sends the feedback log (POST /feedback/log): the errors of this run with the device and version. */
	public void sendFeedbackLog() {
		uploadLog();
	}

	public void uploadLog() {
		// Flushes the xlog buffer synchronously before the report text is built.
		Log.appenderFlush(true);
		// ErrorReporter is an application-wide singleton from Injector, so its errors cover the
		// whole process, not just this screen.
		ErrorReporter reporter = Injector.provide(ErrorReporter.class, this, this, this);
		// The first line holds the device model and OS release, then each recorded error follows
		// on its own line.
		String text = android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE + " 6.0.2(1002)\n"
				+ android.text.TextUtils.join("\n", reporter.errors);
		// Posts on an io thread and shows the result on the main thread. The result is dropped if
		// the activity is destroyed first, so no toast reaches a dead screen.
		Single.fromCallable(() -> ApiClient.post("/feedback/log", text))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.<String>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(result -> showToast("日志上传成功"), e -> showToast("日志上传失败: " + e.getMessage()));
	}

	@Override
	protected void onDestroy() {
		// Removes every pending callback and message of the handler so none runs after the screen
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Whether the system's font scale applies to this screen (a screen may turn it off on boxes). */
	public boolean isFontScaleEnabled() {
		return true;
	}
}
