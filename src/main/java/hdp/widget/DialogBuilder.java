/*
 * Builds a non-cancelable, centred dialog from R.layout.dialog using values gathered through
 * chained setters: title, info text, two button labels, a progress value, a theme and a button
 * listener. Each optional view is shown only when its value is set. After create, the inflated
 * view stays in dialogView, and later setters also change that live view. Both buttons share one
 * DialogClickListener made from this builder and the dialog.
 */
package hdp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;
import hdp.settings.ScreenCache;

public class DialogBuilder {
	ButtonClickListener listener;
	private String titleText;
	private String infoText;
	private String negativeText;
	private String positiveText;
	private int progress;
	
	/**
	 * Null until create runs; each create replaces it, so later setters reach only the most
	 * recently built dialog.
	 */
	private View dialogView;
	
	/**
	 * Passed unchanged to the Dialog constructor when setTheme is never called.
	 */
	private int theme = -1;

	private Dialog buildDialog(Context context) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(R.layout.dialog, null);
		TextView tvInfo = (TextView) dialogView.findViewById(R.id.text_info);
		if (infoText != null) {
			tvInfo.setVisibility(View.VISIBLE);
			tvInfo.setText(infoText);
		} else {
			tvInfo.setVisibility(View.GONE);
		}
		if (titleText != null) {
			TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
			tvTitle.setText(titleText);
		}
		// Example: progress 40 shows the bar at 40 of 100; a value of 0 or less leaves the bar as
		// the layout defines it.
		if (progress > 0) {
			ProgressBar progressBar = (ProgressBar)dialogView.findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
			progressBar.setProgress(progress);
		}

		Button okBtn = (Button)dialogView.findViewById(R.id.btn_ok);
		Button cancelBtn = (Button)dialogView.findViewById(R.id.btn_cancel);
		okBtn.setFocusable(true);
		okBtn.setFocusableInTouchMode(true);
		cancelBtn.setFocusable(true);
		cancelBtn.setFocusableInTouchMode(true);
		if (positiveText != null) {
			okBtn.setVisibility(View.VISIBLE);
			okBtn.setText(positiveText);
		} else {
			okBtn.setVisibility(View.GONE);
		}
		if (negativeText != null) {
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(negativeText);
			// Only the cancel button asks for focus, so it is the first choice when both buttons
			// are shown.
			cancelBtn.requestFocus();
		} else {
			cancelBtn.setVisibility(View.GONE);
		}

		Dialog dialog = new Dialog(context, this.theme);
		dialog.setContentView(dialogView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		DialogClickListener clickListener = new DialogClickListener(this, dialog);
		okBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);

		// The back key and outside touches cannot close it.
		dialog.setCancelable(false);
		Window diaWindow = dialog.getWindow();
		WindowManager.LayoutParams params = diaWindow.getAttributes();
		params.gravity = Gravity.CENTER;

		// The width is 45% of the screen width, or 80% in portrait: 1920x1080 gives 864, and
		// 1080x1920 also gives 864.
		params.width = (int) (ScreenCache.getInstance().getScreenWidth() * 0.45F);
		if (ScreenCache.getInstance().getScreenWidth() < ScreenCache.getInstance().getScreenHeight()) {
			params.width = (int) (ScreenCache.getInstance().getScreenWidth() * 0.8F);
		}
		
		diaWindow.setAttributes(params);
		return dialog;
	}

	/**
	 * Each call inflates a fresh view and Dialog and returns it without showing it.
	 */
	public Dialog create(Context context) {
		return buildDialog(context);
	}

	public DialogBuilder setTheme(int theme) {
		this.theme = theme;
		return this;
	}

	public DialogBuilder setListener(ButtonClickListener listener) {
		this.listener = listener;
		return this;
	}

	public DialogBuilder setPositiveText(String okText) {
		this.positiveText = okText;
		// Only a null text reaches the live view, by hiding the button; a new non-null text
		// appears only after the next create.
		if ((this.dialogView != null) && (okText == null)) {
			Button okBtn = (Button) this.dialogView.findViewById(R.id.btn_ok);
			okBtn.setVisibility(View.GONE);
		}
		return this;
	}
	
	public DialogBuilder setProgress(int progress) {
		this.progress = progress;
		// On a built dialog the bar is made visible even for 0, and setMax is not called, so the
		// bar keeps its current maximum.
		if (this.dialogView != null) {
			ProgressBar progressBar = (ProgressBar)this.dialogView.findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
		}
		return this;
	}
	
	public DialogBuilder setNegativeText(String cancelText) {
		this.negativeText = cancelText;
		if ((this.dialogView != null) && (cancelText == null)) {
			Button cancelBtn = (Button) this.dialogView.findViewById(R.id.btn_cancel);
			cancelBtn.setVisibility(View.GONE);
		}
		return this;
	}

	public DialogBuilder setTitle(String title) {
		this.titleText = title;
		if (this.dialogView != null) {
			TextView tvTitle = (TextView) this.dialogView.findViewById(R.id.tv_title);
			tvTitle.setText(title);
		}
		return this;
	}

	public DialogBuilder setMessage(String text) {
		return setInfoText(text);
	}

	public DialogBuilder setInfoText(String text) {
		this.infoText = text;
		// Unlike buildDialog, a null text here keeps the info view visible, with empty text.
		if (this.dialogView != null) {
			TextView tvInfo = (TextView) this.dialogView.findViewById(R.id.text_info);
			tvInfo.setVisibility(View.VISIBLE);
			tvInfo.setText(text);
		}
		return this;
	}
}
