package hdp.widget;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

/**
 * Downloads a library file (url) into a folder (path) once the user has confirmed it, showing the
 * progress. The DownloadResultListener gets the percentage and 1000 when the file is saved; the
 * cancel button goes to the ButtonClickListener (which 0).
 */
public class ConfirmDialog extends DownloadDialog implements DownloadListener {
	private final String folder;
	private DownloadResultListener resultListener;
	private ButtonClickListener buttonListener;

	public ConfirmDialog(Context context, String url, String path) {
		// The file is named after the text following the last "/": a url ending in "lib/libx.so"
		// is saved as path/libx.so.
		super(context, url, new File(path, url.substring(url.lastIndexOf("/") + 1)).getAbsolutePath());
		this.folder = path;
		setDownloadListener(this);
		// Not cancelable, so the back key does not dismiss it; only the cancel button does.
		setCancelable(false);
		// Dismissing stops the dialog, whose onStop ends the download loop.
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (buttonListener != null) {
							buttonListener.onButtonClick(ConfirmDialog.this, 0);
						}
					}
				});
	}

	public void setListener(DownloadResultListener listener) {
		this.resultListener = listener;
	}

	public void setListener(ButtonClickListener listener) {
		this.buttonListener = listener;
	}

	/** Makes the target folder ready; the download waits for onConfirm. */
	public void start() {
		// Only makes the folder; nothing is downloaded until onConfirm.
		new File(folder).mkdirs();
	}

	/** The user agreed: shows the dialog, which downloads while it is shown. */
	public void onConfirm() {
		// show starts the dialog, and its onStart begins the download.
		show();
	}

	public void onDownloadComplete() {
		dismissDialog();
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onProgress(int value) {
		if (resultListener != null) {
			// Progress from DownloadDialog is at most 99 until the file is saved, so 1000 marks
			// only the finished file.
			resultListener.onProgress(value == 100 ? 1000 : value);
		}
	}
}
