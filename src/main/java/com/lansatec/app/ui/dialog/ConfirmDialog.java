package com.lansatec.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A question with a positive and a negative button (title, message), built with its Builder.
 */
public class ConfirmDialog extends AlertDialog {

	protected ConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * Adds nothing to AlertDialog.Builder; its create() gives a plain AlertDialog, not a
	 * ConfirmDialog.
	 */
	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
