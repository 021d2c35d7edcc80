package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/copyright.xml.
 */
public class CopyrightBinding {

	private final View rootView;
	public final TextView toastText;
	public final Button confirmButton;
	public final Button exitButton;

	private CopyrightBinding(View rootView) {
		// A missing id leaves its field null; nothing here checks for it.
		this.rootView = rootView;
		toastText = rootView.findViewById(R.id.toast_text);
		confirmButton = rootView.findViewById(R.id.confirm_button);
		exitButton = rootView.findViewById(R.id.exit_button);
	}

	public static CopyrightBinding inflate(LayoutInflater inflater) {
		// Detached; the caller adds the root to a container.
		return new CopyrightBinding(inflater.inflate(R.layout.copyright, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
