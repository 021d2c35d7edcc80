/*
 * Fetches the play URLs for the selected program in the background. It GETs backPreUrl plus
 * selectedProgramId, expects a JSON array of strings, and stores them in ScreenCache with a
 * "date-program" label. It then finishes HuiboList and broadcasts freshBackSeekAction.
 */
package live.player;

import android.content.Intent;

import app.http.MyApp;
import hdp.settings.ScreenCache;
import hdp.util.HdpLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class HuiboRulesLoadTask implements Runnable {

	final HuiboList huiboList;

	HuiboRulesLoadTask(HuiboList huiboList) {
		this.huiboList = huiboList;
	}

	@Override
	public void run() {
		try {
			// The array reply is wrapped as the value of "ruls" so that JSONTokener yields an
			// object to read it from.
			String json = "{\"ruls\":"
					+ MyApp.executeHttpGet(huiboList.backPreUrl + huiboList.selectedProgramId, true) + "}";
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject ret = (JSONObject) jsonParser.nextValue();
			huiboList.programJson = ret.getJSONArray("ruls");
			huiboList.rules = new String[huiboList.programJson.length()];
			for (int i = 0; i < huiboList.programJson.length(); i++) {
				huiboList.rules[i] = (String) huiboList.programJson.get(i);
			}
			ScreenCache.getInstance().setUrls(huiboList.rules);
			// For example, date label "A" and program label "B" give "A-B".
			ScreenCache.getInstance().setLastUrl(huiboList.selectedLabel + "-" + huiboList.selectedProgramLabel);
			huiboList.finish();
			huiboList.sendBroadcast(new Intent(LivePlayerNew.freshBackSeekAction));

		} catch (JSONException e) {
			HdpLog.logError(e);
			if(huiboList.retryCount++ > 1){
				huiboList.handler.sendEmptyMessage(2);
			}else{
				new Thread(huiboList.updateRunnable).start();
			}
		} catch (IOException e) {
			// A network failure is only logged, with no retry and no message.
			HdpLog.logError(e);
		}
	}
}
