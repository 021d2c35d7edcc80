/*
 * Looks up the device's public IP address with an asynchronous page fetch and stores it in
 * AppVars.ipAddress; on failure the old value is kept.
 */
package cn.braletor.carousel;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

class IpUtil {
		private static final String TAG = "IpUtil";

		public static void getIp(Context context) {
			//获取ip
			HttpClientUtils.get("http://www.net.cn/static/customercare/yourip.asp",  new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if(response == null) {
						Log.i(TAG, "init ipaddress failed");
					} else {
						try {
							String temp1 = "<h2>";
							String temp2 = "</h2>";
							int start = response.indexOf(temp1);
							int end = response.indexOf(temp2);
							if(start > 0 && end > start) {
								String id = response.substring(start + temp1.length(), end);
								AppVars.ipAddress = id.indexOf(",") > 0 ? id.substring(0, id.indexOf(",")).trim() : id.trim();
								Log.i(TAG, "ipAddress init success , ipAddress = " + AppVars.ipAddress);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable e, String error) {
					Log.e("TAG", "IpUtils onFailure : " + error);
				}
			});
		}

}
