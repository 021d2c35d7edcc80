/*
 * Wraps HttpURLConnection for GET requests and keeps strings in the private SharedPreferences file
 * named by SPNAME. checkCanReach probes for a 200 status, checkUpdateDataGet returns the body or
 * throws, and the executeHttpGet overloads all funnel into the three-argument form, which returns
 * the body or null. Bodies are joined line by line without separators, so "a\nb" comes back as
 * "ab".
 */
package hdp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHelper {
	/**
	 * Static, so every constructor overwrites it with its own runtime class name and the last
	 * instance built decides it for all.
	 */
	static protected String TAG;

	
	protected static String SPNAME = "httpsp";
	
	private int CONNECT_TIME_OUT = 15 * 1000;// 超时15秒
	private int READ_TIME_OUT = 10 * 1000;// 超时10秒

	protected boolean stop = false;

	public HttpHelper() {
		TAG = getClass().getSimpleName();
	}

	
	public boolean checkCanReach(String strURL) {
		// Anything not starting with http is rejected without touching the network.
		if (TextUtils.isEmpty(strURL) || !strURL.startsWith("http"))
			return false;

		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5 * 1000);// 超时5秒
			connection.setReadTimeout(5 * 1000);
			connection.connect();

			// Only exactly 200 counts; other codes such as 204, and any exception, give false.
			if (connection.getResponseCode() == 200) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return false;

	}

	
	public String checkUpdateDataGet(String strURL, boolean setTimtOut)
			throws IOException {

		URL url = new URL(strURL);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Without the flag the platform default connect timeout applies; the 5 second read timeout
		// is set either way.
		if (setTimtOut) {
			connection.setConnectTimeout(8 * 1000);// 超时8秒
		}

		connection.setReadTimeout(5 * 1000);

		int responseCode = connection.getResponseCode();

		if (responseCode == 200) {

			InputStream inputStream = connection.getInputStream();

			InputStreamReader reader = new InputStreamReader(inputStream);
			BufferedReader bufReader = new BufferedReader(reader);

			StringBuffer content = new StringBuffer();
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				content.append(line);
			}
			String result = content.toString();

			if (connection != null) {
				connection.disconnect();
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("error", Log.getStackTraceString(e));
				}
			}

			return result;

		}

		// Any non-200 status ends here, so callers see the same IOException type as for a network
		// failure.
		throw new IOException("not --直接地址不可连接!！－－》");
	}

	public String executeHttpGet(String strURL) {
		return this.executeHttpGet(strURL, null, true);
	}

	public String executeHttpGet(String strURL, Map<String, String> headers) {
		return this.executeHttpGet(strURL, headers, true);
	}

	public String executeHttpGet(String strURL, Map<String, String> headers,
			boolean setTimeOut) {

		HttpURLConnection connection = null;
		InputStreamReader reader = null;
		try {
			URL url = new URL(strURL);
			connection = (HttpURLConnection) url
					.openConnection();

			if (headers != null && headers.size() > 0) {
				for (String key : headers.keySet()) {
					connection.setRequestProperty(key, headers.get(key));
				}
			}

			if (setTimeOut) {
				connection.setConnectTimeout(CONNECT_TIME_OUT);
			}
			connection.setReadTimeout(READ_TIME_OUT);
			connection.connect();

			int responseCode = connection.getResponseCode();

			// For error statuses HttpURLConnection throws here, so the catch below turns them into
			// a null result.
			InputStream inputStream = connection.getInputStream();

			reader = new InputStreamReader(inputStream);
			BufferedReader bufReader = new BufferedReader(reader);

			StringBuffer content = new StringBuffer();
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				content.append(line);
			}
			String result = content.toString();

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value is computed, so the connection and reader are closed on
			// success and failure alike.
			if (connection != null) {
				connection.disconnect();
			}

			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
	public String executeHttpGet(String strURL, boolean setTimeOut) {
		return this.executeHttpGet(strURL, null, setTimeOut);
	}


	/**
	 * 获取SharedPreferences缓存内容
	 */
	protected String getMust(Context context, String key) {
		
		SharedPreferences sp = context.getSharedPreferences(SPNAME,
				Context.MODE_PRIVATE);
		// An absent key yields an empty string rather than null.
		return sp.getString(key, "");
	}

	protected void setMust(Context context, String key, String value) {

		SharedPreferences sp = context.getSharedPreferences(SPNAME,
				Context.MODE_PRIVATE);
		sp.edit();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
