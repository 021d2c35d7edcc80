/*
 * Fetches JSON from the activity's marketInfo address off the main thread and parses it into an
 * AppInfo stored on the activity. It then signals the activity's handler with what 0 carrying that
 * AppInfo, or with empty message 1 on any exception.
 */
package live.player;

import android.os.Message;

import com.google.gson.Gson;

import app.http.MyApp;
import hdp.javabean.AppInfo;
import hdp.util.HdpLog;

/** AppInfo读取线程 */
class AppInfoFetchThread extends Thread {
	final AppActivity activity;
	AppInfoFetchThread(AppActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		try {
			Gson jsonParser = new Gson();
			String json = MyApp.executeHttpGet(activity.marketInfo,true);
			activity.appInfo = jsonParser.fromJson(json, AppInfo.class);
			Message m = new Message();
			m.what = 0x00;
			m.obj = activity.appInfo;
			activity.handler.sendMessage(m);
		} catch (Exception e) {
			HdpLog.logError(e);
			activity.handler.sendEmptyMessage(0x01);
		}
	}
}
