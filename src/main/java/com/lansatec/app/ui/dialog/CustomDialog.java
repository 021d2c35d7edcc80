package com.lansatec.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * The app's message dialog: a title, a message and up to two buttons, made by its Builder. A
 * button's text can be changed while the dialog shows (the countdown on "watch now").
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * The buttons exist only once the dialog has been shown. Before that, getButton gives null and
	 * the text is dropped.
	 */
	public void setButton(int whichButton, CharSequence text) {
		Button button = getButton(whichButton);
		if (button != null) {
			button.setText(text);
		}
	}

	public static class Builder {

		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Cancelable unless setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		private DialogInterface.OnDismissListener dismissListener;
		private DialogInterface.OnCancelListener cancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		/**
		 * The text is resolved at once with the builder's context.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(textId), listener);
		}

		/** A null text leaves the button out. */
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			dismissListener = listener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			cancelListener = listener;
			return this;
		}

		/**
		 * The title is set only when given, but the message is set even when null. A button is
		 * added only when it has text. Both listeners are set even when null. A cancel also
		 * dismisses, so a cancel reaches both listeners.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			dialog.setMessage(message);
			if (positiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			dialog.setCancelable(cancelable);
			dialog.setOnDismissListener(dismissListener);
			dialog.setOnCancelListener(cancelListener);
			return dialog;
		}
	}
}
