/*
 * Android service that turns start intents into commands on a Downloader created in onCreate.
 * onStart acts only on intents whose action equals the service's own name string. An integer
 * "type" extra picks the command: start or refresh, add, pause, stop, pause all, stop all, or
 * install. The per-URL commands also read a "url" extra. Each command catches its own exceptions
 * and prints them, so a failing command never propagates out of onStart. Binding returns a new
 * DownloadBinder wrapping this service.
 */
package com.galdetec.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class DownloadService extends Service {

	Downloader downloader;

	/**
	 * A fresh binder is built on each onBind call, each holding a reference to this service.
	 */
	public IBinder onBind(Intent nIntent) {
		return new DownloadBinder(this);
	}

	public void onCreate() {
		super.onCreate();
		downloader = new Downloader(this);
	}

	/**
	 * Last TYPE_BEAN extra received, or -1 when absent; every matching intent overwrites it, and
	 * only the install command reads it.
	 */
	int pendingType = -1;

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent or an empty action is ignored before any extra is read.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}
		if (intent.getAction().equals("com.galdetec.download.services.IDownloadService")) {
			// A missing type extra yields -1, which matches no case, so such an intent only
			// updates pendingType.
			int type = intent.getIntExtra("type", -1);
			pendingType = intent.getIntExtra("TYPE_BEAN", -1);
			switch (type) {
				case 2:
					try {
						// Type 2 starts the downloader when idle and otherwise asks the running
						// one to refresh.
						if (!downloader.isRunning()) {
							downloader.start();
						} else {
							downloader.refresh();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 5:
					try {
						// The per-URL commands (5 add, 4 pause, 3 stop, 6 install) silently skip a
						// null or empty url extra.
						String downloadurl = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(downloadurl))
							downloader.addDownload(downloadurl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						String pauseurl = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(pauseurl))
							downloader.pause(pauseurl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						String stopurl = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(stopurl))
							downloader.stop(stopurl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 11:
					try {
						downloader.pauseAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 7:
					try {
						downloader.stopAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 6:
					try {
						// Install runs only when the downloader reports no task for this URL, and
						// it passes along the pendingType read from this same intent.
						String apkurl = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(apkurl))
							if (!downloader.hasTask(apkurl))
								downloader.install(apkurl, pendingType);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		return;
	}
}
