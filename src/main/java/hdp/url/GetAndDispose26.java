/*
 * Builds a stream address from two replies. GetAndDisposeCmd parses quoted name/value pairs into
 * the static splatId, replaceText, key1Value and key2Value, and SetType stores strType;
 * GetAndDispose then picks a node the same way as GetAndDispose10, cuts its host and path value
 * out, and assembles a new m3u8 query from those statics. GetAndDispose clears the statics at the
 * end, so Cmd and SetType must be called again before every build.
 */
package hdp.url;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class GetAndDispose26 {
	static int diZhiIndex10 = -1;
	static String currentUrl = "";
	static int currentIndex = 0;
	static String splatId ="";
	static String replaceText = "";
	static String key1Value = "";
	static String key2Value = "";
	static String strType = "";
	/**
	 * Stores and returns str; new String throws on null. The build passes strType itself, so there
	 * it only reads back the stored type.
	 */
	public static  String SetType(String str){
		String back="";
		back = new String(str);
		GetAndDispose26.strType = str;
		return back;
	}
	
	public static String GetAndDispose(byte[] outres) {
		diZhiIndex10 = -1;
		String nodeValue = "";
		String real_url = "";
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
		int listsize = mdList.size();
		// without a reachable node the last parsed node is used
		real_url = nodeValue;

		try {
			for (int intI = 0; intI < listsize; intI++) {
				nodeValue = mdList.get(intI);
				if (checkURL(nodeValue)) {
					real_url = nodeValue;
					break;
				}
			}
			String tempStr = real_url.substring(7,real_url.indexOf("/m3u8"));
			String name = real_url.substring(real_url.indexOf("path=")+5,real_url.indexOf("&ltm"));
			// The type fills both the path segment and stream_id; key1Value and key2Value are
			// inserted as whole query fragments, and a null field appears as the text null.
			String url1 = new String("http://"+tempStr+"/m3u8/"+SetType(strType)+"/desc.m3u8?stream_id="+SetType(strType)+"&" +
					key1Value+"&splatid="+splatId+"" +
							"&platid=10&" +
							"keyitem=platid,splatid,stream_id&"+key2Value+"&" +
							"tag=live&video_type=m3u8&useloc=0&mslice=3" +
							"&hwtype=androidos" +
							"&path="+name+"&errc=0&buss=0&qos=2&ext=m3u8&sign=live_tv&m3v=1&ostype=android&pay=0&playid=1");
			real_url = new String(url1);
			real_url = real_url.replace(":443", "");
			real_url = real_url.replace(":8080", "");
		}catch(Exception ex){}
		// Clearing runs even after a failed build, so parameters from one call do not carry into
		// the next.
		splatId = "";
		replaceText = "";
		key1Value = "";
		key2Value = "";
		strType = "";
		return real_url;
	}
	
	
	/**
	 * Expects space-separated tokens shaped "name"="value": splitting on quotes gives an empty
	 * piece, name, =, value, so index 1 is the key and 3 the value. A later duplicate key wins; a
	 * token with fewer pieces throws before any field is set, leaving all four as they were, and a
	 * missing key sets its field to null. Returns replaceText whether or not it changed.
	 */
	public static String GetAndDisposeCmd(byte[] outres) {
		String spa = " ";
		String regexs = "\"";
		String response = new String(outres);
		try {
			String[] str = response.split(spa);
			 Map<String,String> map = new HashMap();                  
			 for(int i = 0; i < str.length; i++){              
				 map.put(str[i].split(regexs)[1], str[i].split(regexs)[3]);           
			 }              
			 String splatid = map.get("splatid");
			 splatId = splatid;
			  String replacename = map.get("replace");
			  replaceText = replacename;
			  String k1 = map.get("key1");
			  key1Value = k1;
			  String k2 = map.get("key2");
			  key2Value = k2;
		} catch (Exception ex) {}
		return replaceText;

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
}
