/*
 * Returns the trimmed text after the exact marker "'url'   : '" up to the next single quote, or
 * the empty string if the marker is absent.
 */
package hdp.url;

public class GetAndDispose19 {

	public static String GetAndDispose(byte[] outres) {
		String real_url = "";
		String response = new String(outres);
		try {
			if (!response.isEmpty()) {
				String[] response2 = response.split("'url'   : '",2);
				String response3 = response2[1].split("'")[0];
				real_url = response3.trim();
			}
		} catch (Exception ex) {
		}

		return real_url;

	}

}
