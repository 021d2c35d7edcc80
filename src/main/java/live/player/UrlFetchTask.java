/*
 * Run by VideoUrlResolver on a thread it joins. It GETs keyUrl and sets resolvedUrl to the "url"
 * field of the JSON reply, or to "" for an empty or null reply or a missing field.
 */
package live.player;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UrlFetchTask implements Runnable {

	final VideoUrlResolver resolver;

	UrlFetchTask(VideoUrlResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public void run() {
		String response = resolver.httpGet(resolver.keyUrl);
		if (TextUtils.isEmpty(response)) {
			resolver.resolvedUrl = "";
		} else {
			try {
				JSONObject jb = new JSONObject(response);
				resolver.resolvedUrl = jb.optString("url", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
