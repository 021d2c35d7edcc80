package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具：网络状态判断与带请求头的HTTP请求
 */
public class NetworkHelper {

	/** 是否有可用网络 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No connectivity service, or no active network, counts as offline.
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			// Any exception while asking is reported as no network.
			return false;
		}
	}

	/**
	 * 请求URL内容：params 为空时用GET，否则以表单POST；失败返回空串
	 */
	public static String request(String url, Header[] headers, List<NameValuePair> params) {
		String result = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Ten seconds to connect and ten seconds of read inactivity; when either runs out the
			// call returns an empty string.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpRequestBase request;
			// Only null selects GET; an empty list still sends a POST with an empty form.
			if (params == null) {
				request = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				request = post;
			}
			if (headers != null) {
				request.setHeaders(headers);
			}
			HttpResponse resp = httpClient.execute(request);
			// Any status other than 200, other 2xx codes too, leaves the result empty.
			if (resp.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(resp.getEntity());
			}
		} catch (Exception e) {
			// Errors are only logged; the caller sees an empty string.
			Log.e("error", Log.getStackTraceString(e));
		}
		return result;
	}
}
