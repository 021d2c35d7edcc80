package hdp.util;

import android.content.Context;

import com.orm.database.bean.ChannelInfo;

import app.http.MyApp;
import hdp.settings.AppConfig;
import hdp.url.ParseUrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chooses the source a channel plays and brings its url into the form the player opens: custom
 * schemes (http43://, http54://, ...), the server's own links and video-site pages are resolved,
 * and the cookie and headers a source needs are given.
 */
public class SourceSelector {

	/** Starts a new channel; nothing is carried over from the previous one. */
	public void reset() {
	}

	/** The url as the player takes it: without surrounding blanks, "" for none. */
	public String processUrl(String url) {
		// null and blank-only urls both become "".
		return url == null ? "" : url.trim();
	}

	/** Time shift is offered when the channel's current source carries hasTime=true. */
	public boolean isSupported(ChannelInfo channel) {
		// "hasTime=true" matches anywhere in the url text.
		return channel != null && channel.getSourceUrl(channel.lastSource) != null
				&& channel.getSourceUrl(channel.lastSource).contains("hasTime=true");
	}

	/** The source to start with: the last played one, or the first when that is out of range. */
	public int pickSource(ChannelInfo channel) {
		int sourceNum = channel.getSourceNum();
		// With 3 sources, lastSource 5 or -1 starts at source 0.
		return (channel.lastSource >= 0 && channel.lastSource < sourceNum) ? channel.lastSource : 0;
	}

	/** The live cookie the server handed out, "" when there is none ("-"). */
	public String getCookie(String url) {
		String cookie = MyApp.LiveCookie;
		// "-" is how the server says there is no cookie.
		return (cookie == null || "-".equals(cookie)) ? "" : cookie;
	}

	/** Given headers are kept; without any, the device identity headers are sent. */
	public Map<String, String> buildHeaders(String url, Map<String, String> headers) {
		// A given map, even an empty one, is returned unchanged; the identity headers are added
		// only when headers is null.
		if (headers == null) {
			headers = new HashMap<String, String>();
			headers.put("User-Mac", MyApp.User_Mac);
			headers.put("User-Key", MyApp.get_livekey());
			headers.put("User-Ver", MyApp.User_Ver);
		}
		return headers;
	}

	public String resolveHttp43Url(Context context, String streamName) {
		return ParseUrl.getUrlFromHttp43(context, streamName);
	}

	/** Other custom schemes go through the url plugin, which hands back the url it cannot parse. */
	public String resolveUrl(Context context, String scheme, String rest, Object extra) {
		return PluginLoader.getInstance(context).resolveUrl(scheme + "://" + rest);
	}

	/** The headers the proxy setting lists for this scheme, null when it lists none. */
	public Map<String, String> getRequestHeaders(Context context, String scheme, String url) {
		// The proxy setting is a JSON array of objects keyed by scheme, e.g.
		// [{"http54":{"Referer":"a"}}] gives {Referer=a}. The first object with the scheme wins. A
		// parse error is logged and keeps the headers read so far.
		Map<String, String> headers = null;
		try {
			JSONArray ar = new JSONArray(AppConfig.getConfig().getProxy());
			for (int i = 0; i < ar.length(); i++) {
				JSONObject obj = ar.getJSONObject(i);
				if (!obj.isNull(scheme)) {
					headers = new HashMap<String, String>();
					JSONObject values = obj.getJSONObject(scheme);
					Iterator<String> keys = values.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						headers.put(key, values.getString(key));
					}
					break;
				}
			}
		} catch (Exception e) {
			HdpLog.logError(e);
		}
		return headers;
	}

	/** A server link answers with the stream address: a JSON "url" field or the address itself. */
	public String resolveServerUrl(String url) {
		try {
			// Any failure, including a non-JSON body starting with "{", yields "".
			String body = ParseUrl.executeHttpGet(url, true).trim();
			// A JSON body without "url" gives "".
			if (body.startsWith("{")) {
				return new JSONObject(body).optString("url", "");
			}
			// A plain body counts only when it starts with "http".
			return body.startsWith("http") ? body : "";
		} catch (Exception e) {
			HdpLog.logError(e);
			return "";
		}
	}

	public String resolveVideoSiteUrl(String url) {
		return PluginLoader.getInstance(MyApp.getApp()).resolveUrl(url);
	}
}
