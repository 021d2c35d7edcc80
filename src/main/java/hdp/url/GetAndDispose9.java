/*
 * Returns the url attribute of the last tag whose name contains "media"; a parse error keeps the
 * value found so far.
 */
package hdp.url;

import android.util.Log;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class GetAndDispose9 {

	public static String GetAndDispose(byte[] outres) {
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
						if (strTag.contains("media")) {
							// This assignment is unguarded, so a final media tag without a url
							// attribute makes the method return null instead of the empty string.
							real_url = pullParser.getAttributeValue(null, "url");
						}
						break;
					}
					parse_status = pullParser.next();
				}
			} catch (Exception ex) {
				Log.e("http9", Log.getStackTraceString(ex));
			}
		} else {
			Log.e("http9", "Outres is null!");
		}
		return real_url;
	}
}
