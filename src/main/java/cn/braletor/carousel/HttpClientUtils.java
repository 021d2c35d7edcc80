/*
 * Wraps one shared asynchronous HTTP client with a 5000 ms timeout and turns its GET responses
 * into strings, JSON arrays, JSON objects or XML pull parsers. Each typed get wraps the caller's
 * listener in a string listener. The private get wraps that in a library response handler before
 * the request is sent. Transport failures reach onError. An empty body, or one that fails to
 * parse, reaches onResponse with null, so listeners must handle null responses.
 */
package cn.braletor.carousel;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpClientUtils {
	static String TAG = "httpUtils";
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(5000);
	}

	public static void get(String url, final HttpResponse.Listener4XmlPullParser listener) {
		get(url, new HttpResponse.ListenerHandler() {
			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onResponse(String content) {
				XmlPullParser xmlPullParser;
				try {
					if(content != null) {
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						xmlPullParser = factory.newPullParser();
						// The parser is not advanced here, so the listener reads from the start of
						// the document.
						xmlPullParser.setInput(new StringReader(content));
						listener.onResponse(xmlPullParser);
					} else {
						listener.onResponse(null);
					}
				} catch (Exception e) {
					Log.e(TAG, "response cann't convert to JSONArray");
					listener.onResponse(null);
				}
			}
		});
	}
	
	public static void get(String url, final HttpResponse.ListenerHandler4JSONArray listener) {
		get(url, new HttpResponse.ListenerHandler() {
			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onResponse(String content) {
				// Stays null when the body is absent or is not a JSON array, for example an object
				// body "{...}".
				JSONArray list = null;
				try {
					if(content != null) {
						list = new JSONArray(content);
					}
				} catch (Exception e) {
					Log.e(TAG, "response cann't convert to JSONArray");
				}
				listener.onResponse(list);
			}
		});
	}
	
	public static void get(String url, final HttpResponse.ListenerHandler4JSONObject listener) {
		get(url, new HttpResponse.ListenerHandler() {
			@Override
			public void onError(String error) {
				listener.onError(error);
			}

			@Override
			public void onResponse(String content) {
				JSONObject object = null;
				try {
					if(content != null) {
						object = new JSONObject(content);
					}
				} catch (Exception e) {
					Log.e(TAG, "response cann't convert to JSONObject");
				}
				listener.onResponse(object);
			}
		});
	}

	/**
	 * Only onFailure and onSuccess(int, String) are forwarded; the status code is dropped.
	 */
	private static void get(String url, final HttpResponse.ListenerHandler listener) {
		get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String error) {
				listener.onError(error);
			}

			@Override
			public void onSuccess(int arg0, String content) {
				listener.onResponse(content);
			}
		});
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
