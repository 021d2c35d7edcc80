package app.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.TimerTask;

import hdp.javabean.ZimuInfo;
import hdp.util.HdpLog;

/**
 * Loads the subtitle (zimu) file; when its time differs from the last one shown, puts the text into
 * MyApp.SHowTxt/SHowTime and asks the player handler to show it (message 21).
 */
class ZimuUpdateTask extends TimerTask {
	final ZimuService service;

	ZimuUpdateTask(ZimuService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			String json = MyApp.executeHttpGet(service.zimuUrl, true);
			ZimuInfo info = new Gson().fromJson(json, ZimuInfo.class);
			// Nothing changes when the file is empty or cannot be parsed, or when its time equals
			// the one already shown.
			if (info == null || info.zimu == null || info.zimu.isEmpty() || TextUtils.equals(info.time, MyApp.zimuTime)) {
				return;
			}
			StringBuilder text = new StringBuilder();
			long showTime = 0;
			for (ZimuInfo.ZimuItem item : info.zimu) {
				// Items are joined by four spaces; the show time is the sum of the item times,
				// e.g. 5 and 10 give 15.
				if (text.length() > 0) {
					text.append("    ");
				}
				text.append(item.text);
				showTime += item.time;
			}
			MyApp.zimuTime = info.time;
			MyApp.SHowTxt = text.toString();
			MyApp.SHowTime = showTime;
			if (service.handler != null) {
				// Without a handler the text is stored but not shown until one asks.
				service.handler.sendEmptyMessage(21);
			}
		} catch (Exception e) {
			HdpLog.logError(e);
		}
	}
}
