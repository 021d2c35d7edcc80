package app.http;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import hdp.util.HdpLog;

/**
 * Keeps the open activities and the app's background services (local http server, apk proxy,
 * remote-control listener): stop() shuts them down, start() brings them up again, exitApp() closes
 * the activities too.
 */
public class ServiceManager {
	private static ServiceManager instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	private ServiceManager() {
	}

	public static synchronized ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice keeps a single entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 启动本地服务与遥控监听 */
	public void start(Context context) {
		try {
			MyApp.startServer();
			// The server always starts; the remote-control listener only while
			// MyApp.isOpenRemoteControl is set.
			if (MyApp.isOpenRemoteControl) {
				MyApp.openSocketListening(context);
			}
		} catch (Exception e) {
			// A failure is only logged; start never throws.
			HdpLog.logError(e);
		}
	}

	/** 停止本地服务、代理与遥控监听 */
	public void stop() {
		try {
			if (MyApp.server != null) {
				MyApp.server.stop();
			}
			MyApp.closeProxyHttp();
			// Closing the control service needs the application; skipped while it is not set.
			if (MyApp.getApp() != null) {
				MyApp.closeControlService(MyApp.getApp());
			}
		} catch (Exception e) {
			HdpLog.logError(e);
		}
	}

	/** 退出程序：关闭所有界面并停止服务 */
	public void exitApp(Context context) {
		// Activities already finishing are skipped; the list is cleared afterwards, so later
		// removeActivity calls find nothing.
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		// The services are stopped only after every activity has been asked to finish.
		stop();
	}
}
