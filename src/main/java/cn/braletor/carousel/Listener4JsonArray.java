package cn.braletor.carousel;

import android.util.Log;

/**
 * Public callback for the channel list (a JSON array); a failed request is only logged unless
 * onError is overridden.
 */
public abstract class Listener4JsonArray implements HttpResponse.ListenerHandler4JSONArray {
	@Override
	public void onError(String error) {
		// The default only logs; override onError to let the user see the failure.
		Log.e("Listener4JsonArray", "onError = " + error);
	}
}
