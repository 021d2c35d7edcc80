package com.lanmetra.server;

import java.util.HashMap;

/**
 * File extension to MIME type table for the files served from the hdpserver directory.
 */
class MimeTypes extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	/**
	 * Keys are lower-case extensions without the dot; a lookup must lower-case the extension, and
	 * an unknown one gives null.
	 */
	MimeTypes() {
		put("html", "text/html");
		put("htm", "text/html");
		put("css", "text/css");
		put("js", "application/javascript");
		put("json", "application/json");
		put("txt", "text/plain");
		put("xml", "text/xml");
		put("png", "image/png");
		put("jpg", "image/jpeg");
		put("jpeg", "image/jpeg");
		put("gif", "image/gif");
		put("ico", "image/x-icon");
		put("m3u8", "application/vnd.apple.mpegurl");
		put("ts", "video/mp2t");
		put("mp4", "video/mp4");
		put("apk", "application/vnd.android.package-archive");
	}
}
