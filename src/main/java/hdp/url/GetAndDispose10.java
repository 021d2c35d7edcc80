/*
 * Turns an XML reply into a single stream address. GetAndDispose gathers the text of every node
 * element, strips the ":443" and ":8080" text from each, then probes them in document order with
 * checkURL and returns the first that answers HTTP 200. GetAndDisposeMust instead returns the
 * first comma-separated value of a tag whose name contains "recommend". The static fields are
 * shared by all callers; diZhiIndex10 is reset by GetAndDispose and set by vlidateUrl.
 */
package hdp.url;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class GetAndDispose10 {
	static int diZhiIndex10 = -1;
	static String currentUrl = "";
	static int currentIndex = 0;

	public static String GetAndDispose(byte[] outres) {
		diZhiIndex10 = -1;
		String nodeValue = "";
		ArrayList<String> mdList = new ArrayList<String>();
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
						// Only a tag named node passes both tests: contains is case-sensitive, so
						// NODE fails it, while a name such as nodes fails equalsIgnoreCase.
						if (strTag.contains("node")) {
							if (strTag.equalsIgnoreCase("node")) {
								nodeValue = pullParser.nextText();
								nodeValue = nodeValue.replace(":443", "");
								nodeValue = nodeValue.replace(":8080", "");
								mdList.add(nodeValue);
							}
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
		// Each probe is a blocking HTTP request; an empty list skips the loop and the empty
		// starting nodeValue is returned.
		for(int intI = 0;intI<mdList.size();intI++){
			nodeValue = mdList.get(intI);
			if(checkURL(nodeValue)){
				return nodeValue;
			}
		}
		// no node answered: fall back to the last parsed node
		return nodeValue;
	}

	public static String GetAndDisposeMust(byte[] outres) {
		String mustValue = null;
		String real_url = "";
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
						if (strTag.contains("recommend")) {
							mustValue = pullParser.nextText();
							String[] strMust = mustValue.split(",");
							real_url = strMust[0];
						}
						break;
					}
					// real_url starts as the empty literal, so once a recommend tag has reassigned
					// it the method returns without parsing further.
					if(real_url!=""){
						return real_url;
					}
					parse_status = pullParser.next();
				}
			} catch (Exception ex) {
				Log.e("http10", Log.getStackTraceString(ex));
			}
		} else {
			Log.e("http10", "Outres is null!");
		}

		return real_url;

	}

	/**
	 * Opening the connection sends nothing; getResponseCode performs the request, and only status
	 * 200 counts, so a redirect or error status, a malformed address or an I/O failure all give
	 * false.
	 */
	public static boolean checkURL(String mURL) {
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) new URL(mURL).openConnection();
			if (connection.getResponseCode() == 200)
				return true;
			else
				return false;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	public static void vlidateUrl(String url, int index2) {
		try {
			URL md = new URL(url);
			md.openStream();
			// Reached only when openStream did not throw, so diZhiIndex10 ends up one past the
			// index that opened.
			diZhiIndex10 = index2 + 1;
		}
		catch (Exception ex){}
		
	}
	

}
