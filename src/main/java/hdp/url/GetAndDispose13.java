/*
 * Selects the url attribute of the item whose time window contains the device clock. Every tag
 * whose name contains "item" must carry numeric startTime and duration attributes, compared
 * against currentTimeMillis; when several windows match, the last one in the document wins.
 */
package hdp.url;

import android.util.Log;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class GetAndDispose13 {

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
						long currentTime;
						if (strTag.contains("item")) {
							// A missing or non-numeric attribute throws, ending the parse with
							// whatever url was chosen so far.
							long startTime = Long.parseLong(pullParser.getAttributeValue(null, "startTime"));
							long duration = Long.parseLong(pullParser.getAttributeValue(null, "duration"));
							long endTime = startTime + duration;
							currentTime = System.currentTimeMillis();
							Log.e("http13", "start: " + startTime + "end: " + endTime + "currentTime: " + currentTime);
							// Both bounds are exclusive: startTime 1000 and duration 500 match a
							// clock of 1200 but not 1000 or 1500.
							if (currentTime > startTime && currentTime < endTime) {
								real_url = pullParser.getAttributeValue(null, "url");
							}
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
