package com.lanmetra.headerProxy;

import android.content.Context;

import java.util.Map;

/**
 * Implementations supply the HTTP headers to send when fetching a stream URL; the type says which
 * stream format is being requested.
 */
public interface HdpProxyInterface {

	/**
	 * 获取网页标头
	 * 
	 * @param url
	 *            要获取标头的网址
	 * @param type
	 *            m4v,mp4,m3u,m3u8
	 * @param context
	 *            ui上下文
	 * @return 网页标头
	 */
	public Map<String, String> getHeaders(String url, int type, Context context);
}
