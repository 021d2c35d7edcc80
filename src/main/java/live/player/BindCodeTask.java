/*
 * Runs off the UI thread to request a bind code for this device, sending its UUID and model name.
 * On code 0 it stores the checkcode in Bangding.uuidText and in AppConfig, then posts message 0.
 * On code 1 it fills in any account field still set to "-1" from the BangCheck query, then posts
 * 100. Any exception posts -200, and other codes post nothing.
 */
package live.player;

import android.os.Build;
import android.util.Log;

import app.http.MyApp;

import hdp.settings.AppConfig;

import org.json.JSONObject;

class BindCodeTask implements Runnable {
	final Bangding owner;


	BindCodeTask(Bangding owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// Spaces in the model become dashes, so "Box 4 Pro" is sent as "Box-4-Pro".
			String str = MyApp
					.executeHttpGet(
							String.format(MyApp.BangDingCode,
									AppConfig.getConfig().GetUUID(), Build.MODEL.replace(" ", "-")),
							false);
			Log.i("222", "绑定状态" + str);
			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			if (code == 0) {
				String checkcode = jsonObject.getString("checkcode");
				this.owner.uuidText = checkcode;
				AppConfig.getConfig().setgimicode(checkcode);
				this.owner.handler.sendEmptyMessage(0);
			} else if (code == 1) {
				// Already bound: fill in missing account data from the server
				try {
					// "-1" is the unbound value that UnbindTask writes.
					if (AppConfig.getConfig().getgimicode().equals("-1") || AppConfig.getConfig().getgimiuid().equals("-1")) {
						String json = MyApp
								.executeHttpGet(
										String.format(MyApp.BangCheck,
												AppConfig.getConfig().GetUUID()),
										false);
						JSONObject json2 = new JSONObject(json);
						if (json2.getInt("code") == 1) {
							AppConfig.getConfig().setgimiuser(json2.getString("username"));
							AppConfig.getConfig().setgimiuid(json2.getString("uid"));
							AppConfig.getConfig().setgimicode(
									json2.getString("checkcode"));
						}

					}
					this.owner.handler.sendEmptyMessage(100);
				} catch (Exception ex) {
					ex.printStackTrace();
					// A failure while filling in account data is reported as -200, the same as an
					// outer failure.
					this.owner.handler.sendEmptyMessage(-200);
				}
			}

		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
			this.owner.handler.sendEmptyMessage(-200);
		}
	}
}
