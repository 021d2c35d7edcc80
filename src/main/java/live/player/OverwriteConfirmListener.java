/*
 * Positive-button listener of the overwrite dialog opened by FileItemClickListener. It imports the
 * chosen file through that listener's FileList.
 */
package live.player;

import android.content.DialogInterface;

import java.io.File;

class OverwriteConfirmListener implements DialogInterface.OnClickListener {

	final FileItemClickListener itemClick;
	private final File file;

	OverwriteConfirmListener(FileItemClickListener itemClick, File file) {
		this.itemClick = itemClick;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		itemClick.fileList.importTxtFile(file);
	}
}
