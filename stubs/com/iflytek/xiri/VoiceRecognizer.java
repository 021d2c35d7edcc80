// Stand-in for the iFlytek voice SDK's feedback object (outside code): takes the command Intent
// and the answer the app gives to it, keeping the last answer.
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

public class VoiceRecognizer {

	public Intent intent;
	public String lastText;
	public int lastType;

	public VoiceRecognizer(Context context) {
	}

	public void handle(Intent intent) {
		this.intent = intent;
	}

	public void respond(String text, int type) {
		lastText = text;
		lastType = type;
	}
}
