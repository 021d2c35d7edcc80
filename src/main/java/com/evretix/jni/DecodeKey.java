package com.evretix.jni;

public class DecodeKey {

	/**
	 * 翻译字符串
	 * 
	 * @param dataStr
	 *            字符串
	 * @param keyStr
	 *            key
	 * @return
	 */
	public static native String StringFromJni(String dataStr, String keyStr);

	/**
	 * Native method; its result depends only on the loaded hdp_key library.
	 */
	public static native String GetList();

	// 指定jni 动态库
	static {
		// Loading runs once when the class is first used; the native methods fail if the library
		// cannot be found.
		System.loadLibrary("hdp_key");
	}
}
