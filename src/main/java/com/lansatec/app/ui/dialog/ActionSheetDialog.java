package com.lansatec.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Two choices offered on the "add more channels" entry: go back, or look for the channels other
 * users shared. The callback hears which one was taken (going back also when the sheet is cancelled).
 */
public class ActionSheetDialog {

	public interface Callback {
		void onFirst();

		void onSecond();
	}

	private final Context context;
	private Callback callback;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void show() {
		new AlertDialog.Builder(context)
				.setTitle("添加频道")
				.setItems(new CharSequence[]{"返回", "搜索网友分享的频道"}, (dialog, which) -> {
					// Item 0 calls onFirst and any other item calls onSecond. With no callback
					// set, the sheet just closes.
					dialog.dismiss();
					if (callback == null) {
						return;
					}
					if (which == 0) {
						callback.onFirst();
					} else {
						callback.onSecond();
					}
				})
				.setOnCancelListener(dialog -> {
					if (callback != null) {
						callback.onFirst();
					}
				})
				.show();
	}
}
