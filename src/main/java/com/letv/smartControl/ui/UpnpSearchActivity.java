package com.letv.smartControl.ui;

import android.content.pm.PackageManager;

import app.http.MyApp;
import hdp.util.HdpLog;

import io.vov.vitamio.utils.Log;

public class UpnpSearchActivity {
	/**
	 * -1 means the native shell is not yet initialized; constructors retry until a value above -1
	 * is stored.
	 */
	public static int initLink = -1;
	static {
		// Catches only Exception, so a missing library still throws UnsatisfiedLinkError, which is
		// an Error.
		try {
			System.loadLibrary("linkshell");// 加载了lib/liblinkshell.so
		} catch (Exception e) {

		}
	}

	public UpnpSearchActivity() {
		HdpLog.logDebug("UpnpSearchActivity", "initLink " + initLink);
		// Only the first successful initialization is kept; later instances reuse the static
		// result.
		if (initLink <= -1) {
			try {
				initLink = initLinkShell();// 此处是调用到so。
			} catch (Exception e) {
				Log.e("--UpnpSearchActivity--->", "error!---to--initLinkShell---");
			}
		}
	}

	public void stop() {

	}

	public native String getURLFromLinkShell(String url);

	public native int getTime();

	public native String getVersion();

	public native int setEnv(String key, String values);

	// android packageName:com/letv/smartControl/ui
	public native int initLinkShell();

	public PackageManager getPackageManager() {
		return MyApp.getApp().getPackageManager();
	}
	
	public String getPackageName(){
		
		// Returns a fixed package name rather than the app's own.
		return "com.letv.smartControl";
	}
}
