/*
 * Finds the span from f: through wsSecret and andwsTime to the next comma, drops its first three
 * and last two characters, swaps the xmt marker for a fixed base address and every occurrence of
 * and for &. Example: f:"xmta?wsSecret=1andwsTime=2", becomes the base followed by
 * a?wsSecret=1&wsTime=2.
 */
package hdp.url;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetAndDispose36 {

	public static String GetAndDispose(byte[] outres) {
		String real_url = "";
		String response = new String(outres);

		try {
			String regex = "f:.*wsSecret.*andwsTime.*?,";
			// 创建 Pattern 对象
			Pattern r = Pattern.compile(regex);

			// 现在创建 matcher 对象
			Matcher m = r.matcher(response);
			if (m.find()) {
				real_url = m.group();
					real_url= real_url.substring(3,real_url.length()-2);
					real_url =real_url.replace("xmt", "http://cdn1.myntv.cn/");
					real_url = real_url.replace("and", "&");
			}

		} catch (Exception ex) {
		}

		return real_url;
	}

}
