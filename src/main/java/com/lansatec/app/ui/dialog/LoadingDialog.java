package com.lansatec.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while something is being looked for.
 */
public class LoadingDialog extends Dialog {

	private final TextView mMessageView;

	public LoadingDialog(Context context) {
		super(context);
		// Made in the constructor, so setMessage works before show, while onCreate has not yet
		// run.
		mMessageView = new TextView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Raw pixels, not dp, so the padding looks smaller on denser screens.
		layout.setPadding(32, 32, 32, 32);
		layout.addView(new ProgressBar(getContext()));
		mMessageView.setPadding(24, 0, 0, 0);
		layout.addView(mMessageView);
		setContentView(layout);
	}

	public void setMessage(CharSequence message) {
		mMessageView.setText(message);
	}
}
