/*
 * Returns the second double-quoted value: {"k":"v"} splits into {, k, :, v, }, and index 3 is v;
 * otherwise the empty string.
 */
package hdp.url;

import android.util.Log;

public class GetAndDispose33 {
	public static String GetAndDispose(byte[] outres) {
		String realurl = "";
		String response = new String(outres);
		if (!response.isEmpty()) {
			try {
				String[] str = response.split("\"");
				realurl = str[3];
			} catch (Exception ex) {
				Log.e("error", Log.getStackTraceString(ex));
			}
		}
		return realurl;
	}
}
