package app.http;

import hdp.util.HdpLog;

import java.security.MessageDigest;

/**
 * MD5 工具类
 */
public class MD5Util {
	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/** 返回字符串的32位小写MD5 */
	public static String getMD5String(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(b.length * 2);
			for (byte x : b) {
				// Two lowercase hex digits per byte, high nibble first; the mask drops the sign
				// bits, so byte 0xAB gives "ab".
				sb.append(HEX[(x >> 4) & 0x0f]).append(HEX[x & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			HdpLog.logError(e);
			// Any failure, a null input too, gives an empty string.
			return "";
		}
	}
}
