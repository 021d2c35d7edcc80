/*
 * Repeats the bind-status query while owner.running is set. Once the server answers code 1, it
 * stores the username and uid, stores uuidText as the code, posts 100 and stops.
 */
package live.player;

import android.util.Log;

import app.http.MyApp;

import hdp.settings.AppConfig;

import org.json.JSONObject;

class BindPollTask implements Runnable {
	final Bangding owner;


	BindPollTask(Bangding owner) {
		this.owner = owner;
	}

	// Polls the server until it reports the device as bound or polling is stopped
	@Override
	public void run() {
		try {
			// There is no delay between requests. The loop ends on code 1, when running turns
			// false, or when a request or parse throws.
			while (this.owner.running) {
				String str = MyApp.executeHttpGet(
						String.format(MyApp.BangCheck, AppConfig
								.getConfig().GetUUID()), false);
				Log.i("222", "绑定" + str);
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getInt("code") == 1) {
					AppConfig.getConfig().setgimiuser(jsonObject.getString("username"));
					AppConfig.getConfig().setgimiuid(jsonObject.getString("uid"));
					// Stores the locally received uuidText, not a code from this response.
					AppConfig.getConfig().setgimicode(this.owner.uuidText);
					this.owner.handler.sendEmptyMessage(100);
					break;
				}
			}
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
	}
}
