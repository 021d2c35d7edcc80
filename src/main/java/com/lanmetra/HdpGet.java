package com.lanmetra;

import android.content.Context;

/**
 * Interface implemented by the downloaded parser plugin (http43.jar, class com.lanmetra.Http43):
 * turns a stream name into a playable url.
 */
public interface HdpGet {
	/**
	 * Implemented in the downloaded plugin; StopGet ends a call still running.
	 */
	String GetliveSources(Context context, String streamName, String param);

	/** 停止正在进行的解析 */
	void StopGet();
}
