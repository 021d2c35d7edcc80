// Stand-in for the iFlytek voice SDK's scene client (outside code): it keeps the listener of the
// scene; the voice service that would call it is not on this host, so no command ever arrives.
package com.iflytek.xiri;

import android.content.Context;

public class VoiceClient {

	public VoiceListener listener;

	public VoiceClient(Context context) {
	}

	public void setListener(VoiceListener listener) {
		this.listener = listener;
	}

	public void release() {
		listener = null;
	}
}
