package hdp.widget;

import android.app.Dialog;
import android.view.View;

import com.cpsoft.youjiao.cc01.R;

/**
 * Click listener of the two DialogBuilder buttons: closes the dialog and reports which button was
 * pressed (1 ok, 0 cancel) to the builder's ButtonClickListener.
 */
class DialogClickListener implements View.OnClickListener {
	final DialogBuilder builder;
	private final Dialog dialog;

	DialogClickListener(DialogBuilder builder, Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the listener runs. Any view id other than btn_ok is reported as
		// 0, and a null listener only closes it.
		dialog.dismiss();
		if (builder.listener != null) {
			builder.listener.onButtonClick(dialog, v.getId() == R.id.btn_ok ? 1 : 0);
		}
	}
}
