package com.evretix.jni;

import android.content.Context;

public class EncodeKey {
	/**
	 * Mutable and public, so any caller can change the value the rest of the program reads.
	 */
	public static  String pkgName = "com.cpsoft.youjiao.cc01";
	/**
	 * 编码域名加密的key 
	 * @param keyStr
	 * @param ctype
	 * @param ctxt  context
	 * @return
	 */
	public static native String GetKey(String keyStr, String ctype, Context ctxt);

	// 指定jni 动态库
	static {
		// The GetKey native method needs this library, loaded on first use of the class.
		System.loadLibrary("urlKey_new_enc");
	}
}
