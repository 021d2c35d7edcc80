/*
 * Callback interfaces for HttpClientUtils requests. Each pairs onError, which gets the transport
 * error text, with a typed onResponse, where null means an empty or unparsable body.
 */
package cn.braletor.carousel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

class HttpResponse {
	interface ListenerHandler4JSONArray {
		void onError(String error);
		void onResponse(JSONArray response);
	}
	interface ListenerHandler4JSONObject {
		void onError(String error);
		void onResponse(JSONObject response);
	}
	interface ListenerHandler {
		void onError(String error);
		void onResponse(String response);
	}
	public interface Listener4XmlPullParser {
		public void onError(String error);
		public void onResponse(XmlPullParser xmlPullParser);
	}
}
