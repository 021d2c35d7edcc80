/*
 * Null-safe emptiness check: only null and "" count as empty, so whitespace-only strings do not.
 */
package com.galdetec.download.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		if (null == str || str.equals("")) {
			return true;
		}
		return false;
	}
}
