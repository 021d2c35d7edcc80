/*
 * Takes the text after the exact marker "flashvars' value='path=" up to the next & and URL-decodes
 * it, so a%2Fb&x=1 yields a/b. A missing marker or missing & throws and the empty string is
 * returned.
 */
package hdp.url;

import android.util.Log;

import java.net.URLDecoder;

public class GetAndDispose3 {
	
	public static String GetAndDispose(byte[] outres) {
		String real_url = new String();
		String response = new String(outres);
		try {
			if(!response.isEmpty()){
				String[] strads = response.split("flashvars' value='path=");
				String strReal = strads[1];
				int endda = strReal.indexOf("&");
				strReal = new String(strReal.substring(0, endda));
				strReal=URLDecoder.decode(strReal);
				real_url = strReal;
			}
			else {
				Log.e("http9", "Outres is null!");
			}	
		}
		catch (Exception ex) {}
		return real_url;
	}
	
	
	
}
