/*
 * Fetches the date list in the background. It GETs requestUrl, parses the reply into liveInfo, and
 * keeps its list as backNameItems and its preurl as livePreUrl for the program fetch. It then
 * sends message 0.
 */
package live.player;

import app.http.MyApp;
import hdp.javabean.HuiboDataInfo;
import hdp.util.HdpLog;

class HuiboListLoadTask implements Runnable {

	final HuiboList huiboList;

	HuiboListLoadTask(HuiboList huiboList) {
		this.huiboList = huiboList;
	}

	@Override
	public void run() {
		try {
			String result = MyApp.executeHttpGet(huiboList.requestUrl, true);
			huiboList.liveInfo = huiboList.gson.fromJson(result, HuiboDataInfo.class);
			huiboList.backNameItems = huiboList.liveInfo.list;
			huiboList.livePreUrl = huiboList.liveInfo.preurl;
			huiboList.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			HdpLog.logError(e);
			// The third failure in a row sends message 2 instead of retrying loadRunnable again.
			if(huiboList.retryCount++ > 1){
				huiboList.handler.sendEmptyMessage(2);
			}else{
				new Thread(huiboList.loadRunnable).start();
			}
		}
	}
}
