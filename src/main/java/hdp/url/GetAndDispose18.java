package hdp.url;

public class GetAndDispose18 {

	public static String GetAndDispose(byte[] outres) {
		String real_url = "";
		String response = new String(outres);
		try {
			if (!response.isEmpty()) {
				if (response.contains(":5050")) {
					String[] tempurl = response.split(":5050", 2);
					String[] tempurl2 = tempurl[0].split("/");
					real_url = tempurl2[2];
				}

			}
		} catch (Exception ex) {
		}

		return real_url;

	}

	/**
	 * Always returns the empty string; the decoded bytes are discarded.
	 */
	public static String GetResult(byte[] outres) {
		String real_url = "";
		new String(outres);

		return real_url;

	}

}
