package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/crash_upload_log.xml.
 */
public class CrashUploadLogBinding {

	private final View rootView;
	public final TextView statusText;
	public final TextView resultText;
	public final Button sendButton;
	public final Button uploadLogButton;

	private CrashUploadLogBinding(View rootView) {
		this.rootView = rootView;
		statusText = rootView.findViewById(R.id.status_text);
		resultText = rootView.findViewById(R.id.result_text);
		// Two buttons with their own ids; one absent from the layout leaves only that field null.
		sendButton = rootView.findViewById(R.id.send_button);
		uploadLogButton = rootView.findViewById(R.id.upload_log_button);
	}

	public static CrashUploadLogBinding inflate(LayoutInflater inflater) {
		// Detached; the caller adds the root to a container.
		return new CrashUploadLogBinding(inflater.inflate(R.layout.crash_upload_log, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
