/*
 * Callbacks for an upload result with its selection number, a reset, and received text.
 */
package com.lanmetra.server;

public interface ServerCallback {

	void onUploadResult(Boolean result, int selectNo);

	void onReset();

	void onDataReceived(String data);
}
