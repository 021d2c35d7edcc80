package cn.braletor.carousel;

import android.util.Log;

/**
 * Public callback for requests answered with XML; a failed request is only logged unless onError
 * is overridden.
 */
public abstract class Listener4Xml implements HttpResponse.Listener4XmlPullParser {
	@Override
	public void onError(String error) {
		// The default only logs; override onError to let the user see the failure.
		Log.e("Listener4Xml", "onError = " + error);
	}
}
