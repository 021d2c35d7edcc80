/*
 * Helpers for a two-step playlist flow. GetAndDispose reads the lk attribute of channel tags,
 * rewrites one host label and keeps the result in strUrl, which HttpGetData uses as its request
 * address. GetAndDispose1 chooses one of the first two variant streams of an m3u8 master playlist
 * and keeps it in strAllRet; GetAndDispose2 derives a sibling playlist address from that value, so
 * it must run after GetAndDispose1.
 */
package hdp.url;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class GetAndDispose6 {
	static String strUrl = "";
	static String strAllRet = "";

	public static String GetAndDispose(byte[] outres) {

		String real_url = "";
		String nodeValue = null;
		String response = new String(outres);
		if (!response.isEmpty()) {
			try {
				XmlPullParser pullParser = android.util.Xml.newPullParser();
				pullParser.setInput(new ByteArrayInputStream(response.getBytes()), "utf-8");
				// 开始 - 结束状态
				int parse_status = pullParser.getEventType();
				while (parse_status != XmlPullParser.END_DOCUMENT) {
					switch (parse_status) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String strTag = pullParser.getName();
						if (strTag.contains("channel")) {
							// A channel tag without lk is skipped; a later channel tag with lk
							// replaces an earlier one.
							nodeValue = pullParser.getAttributeValue(null, "lk");
							if (nodeValue != null)
								real_url = nodeValue;
						}
						break;
					}
					parse_status = pullParser.next();
				}
			} catch (Exception ex) {
				Log.e("http10", Log.getStackTraceString(ex));
			}
		} else {
			Log.e("http10", "Outres is null!");
		}
		strUrl = real_url.replace("v.pptv", "m.pptv");
		return strUrl;
	}

	public static String GetAndDispose1(byte[] outres) {
		String real_url = "";
		try {
			// Needs at least two variants with absolute http addresses, otherwise an index or
			// substring throws and the result is empty. Each pick keeps the text after the address
			// up to the next tag, such as its line break.
			String[] tempAll = new String(outres).split("#EXT-X-STREAM-INF");
			real_url = tempAll[1].substring(tempAll[1].indexOf("http"));
			String real_url2 = tempAll[2].substring(tempAll[2].indexOf("http"));
			Random rand = new Random();
			// randNum runs from 1 to 10 and values 1 to 5 pick the second variant, so each variant
			// has even odds.
			int randNum = rand.nextInt(10) + 1;
			if (randNum <= 5)
				real_url = real_url2;
		} catch (Exception e) {
			real_url = "";
		}
		strAllRet = real_url;
		return real_url;
	}

	public static String GetAndDispose2(String url2) {
		String real_url = "";
		String tempStr = "";
		try {
			String tempfile = strAllRet.substring(0, strAllRet.lastIndexOf("/"));
			String tempurl = strAllRet.substring(strAllRet.indexOf("?"));
			String tempurl2 = tempurl.substring(tempurl.indexOf("kk"));
			String[] strtempTmp = tempurl2.split("&");
			for (int i = 1; i < strtempTmp.length; i++) {
				tempStr += "&" + strtempTmp[i];
			}
			String tempurl3 = tempurl.substring(0, tempurl.indexOf("&kk"));
			real_url = tempfile + "/" + url2 + ".m3u8" + tempurl3 + tempStr;
			return real_url;
		} catch (Exception ex) {
		}
		return real_url;
	}

	/**
	 * Fetches strUrl with the given User-Agent and 10 s connect, 5 s socket timeouts, then takes
	 * the value after kk: kk":"abc","isDebug splits on quotes into kk, :, abc, giving abc. A
	 * failed request leaves strTemp empty and the substring then throws out of the method.
	 */
	private static String HttpGetData(String types) {
		String strTemp = "";
		String strRet = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.connection.timeout", 10000);// 10s
			httpclient.getParams().setParameter("http.socket.timeout", 5000);// 5s
			HttpGet httpget = new HttpGet(strUrl);
			//添加请求头User-Agent
			httpget.addHeader("User-Agent", types);
			HttpResponse response = httpclient.execute(httpget);
		   strTemp = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {

		}
		strTemp = strTemp.substring(strTemp.indexOf("kk"),strTemp.indexOf("isDebug"));
		strRet = strTemp.split("\"")[2];
		return strRet;
	}

	
	

	/**
	 * Returns null on any failure, so callers must check before decoding; only a read timeout is
	 * set.
	 */
	public static byte[] getHttpJson1(String url) {
		URL url1 = null;
		HttpURLConnection con = null;
		byte[] response = null;

		try {
			url1 = new URL(url);
			con = (HttpURLConnection) url1.openConnection();
			con.setReadTimeout(5000);
			con.setRequestMethod("GET");
			response = readInputStream(con.getInputStream());
			if (con != null) {
				con.disconnect();
			}
		} catch (Exception E) {

		}

		return response;

	}

	public static byte[] readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len = 0;
		while ((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		is.close();
		byte[] bytes = baos.toByteArray();
		return bytes;
	}

}
