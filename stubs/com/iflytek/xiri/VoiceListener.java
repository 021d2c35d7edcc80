// Stand-in for the iFlytek voice SDK's scene listener (outside code): the app describes its scene
// as JSON and is handed the recognised command as an Intent.
package com.iflytek.xiri;

import android.content.Intent;

public interface VoiceListener {

	String getEventJson();

	void onIntent(Intent intent);
}
