/*
 * Fetches the program list for the selected date in the background. It GETs livePreUrl plus
 * selectedId, parses the reply into backInfo, keeps its list and preurl, then sends message 1 to
 * HuiboList's handler.
 */
package live.player;

import android.util.Log;

import app.http.MyApp;
import hdp.javabean.HuiboDataInfo;
import hdp.util.HdpLog;

class HuiboDetailLoadTask implements Runnable {

	final HuiboList huiboList;

	HuiboDetailLoadTask(HuiboList huiboList) {
		this.huiboList = huiboList;
	}

	@Override
	public void run() {
		try {
			String result = MyApp.executeHttpGet(huiboList.livePreUrl + huiboList.selectedId, true);
			huiboList.backInfo =  huiboList.gson.fromJson(result, HuiboDataInfo.class);
			huiboList.programItems = huiboList.backInfo.list;
			huiboList.backPreUrl = huiboList.backInfo.preurl;
			Log.e("=", huiboList.livePreUrl);
			Log.e("=", "size=" + huiboList.backNameItems);
			huiboList.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			HdpLog.logError(e);
			// Post-increment check: at counts 0 and 1 the fetch is retried, and the third failure
			// in a row (count 2) sends message 2. The handler resets the count.
			if(huiboList.retryCount++ > 1){
				huiboList.handler.sendEmptyMessage(2);
			}else{
				new Thread(huiboList.refreshRunnable).start();
			}
		}
	}
}
