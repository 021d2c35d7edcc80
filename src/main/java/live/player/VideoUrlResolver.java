/*
 * Builds a playable URL by appending a key derived from the stream's file name. For URLs not
 * ending in "ext=m3u8&", UrlFetchTask asks the server for the final URL, and resolve waits for
 * that fetch. It returns "" when no key is produced, the fetch yields nothing, an exception
 * occurs, or cancel is called during the call.
 */
package live.player;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evretix.jni.EncodeKey;

import app.http.MyApp;
import hdp.util.HdpLog;
import com.galdetec.download.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoUrlResolver {
	/**
	 * Reset at the start of each resolve, so cancel only affects a resolve that is already
	 * running.
	 */
	private boolean cancelled = false;
	String keyUrl = "";
	String resolvedUrl = "";
	private String sourceUrl;
	private boolean needsResolve = false;
	Runnable fetchTask = new UrlFetchTask(this);

	public VideoUrlResolver(String url) {
		this.sourceUrl = url;
	}

	public String resolve() {
		String result = "";
		try {
			cancelled = false;
			String url = sourceUrl;
			if (url.endsWith("ext=m3u8&")) {
				needsResolve = false;
			} else {
				needsResolve = true;
			}
			Log.i("devtrace", "================1111111======================");
			// For "/live/ch1.m3u8?ext=m3u8&", the last path segment is "ch1.m3u8" and the name
			// passed to GetKey is "ch1".
			String[] arr = url.split("\\?")[0].split("/");
			String[] arr2 = arr[arr.length - 1].split("\\.");
			String key = EncodeKey.GetKey(EncodeKey.pkgName, arr2[0], MyApp.getApp());
			if (!StringUtils.isEmpty(key)) {
				// Base64.DEFAULT output ends in a newline, which trim removes; the "=" padding is
				// removed as well.
				String skey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT).replace("=", "").trim();
				// The key is appended directly, so the URL is expected to end in "?" or "&".
				keyUrl = url + "keys=" + skey;
				if (needsResolve) {
					Thread thread = new Thread(fetchTask);
					thread.start();
					try {
						// join makes resolve wait for the fetch before it reads resolvedUrl.
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(resolvedUrl)) {
						result = "";
					} else {
						result = resolvedUrl;
					}
				} else {
					result = keyUrl;
				}
			}
			if (cancelled)
				result = "";
		} catch (Exception e) {
			HdpLog.logError(e);
		}
		return result;
	}

	public String httpGet(String url) {
		String result = null;
		InputStreamReader reader = null;
		try {
			URL mUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setConnectTimeout(10000);// 设置连接超时
			conn.setReadTimeout(5000);// 设置读取超时
			// getResponseCode sends the request. Any failure returns null, including a non-2xx
			// status, for which getInputStream throws.
			conn.getResponseCode();// Get服务器的响应码
			reader = new InputStreamReader(conn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(reader);
			StringBuffer buffer = new StringBuffer();
			String line = "";
			// Lines are joined without separators.
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line);
			}
			result = buffer.toString();
			if (conn != null) {
				conn.disconnect();
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	public void cancel() {
		cancelled = true;
	}

}
