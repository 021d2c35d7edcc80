/*
 * Dialog button listener that finishes the FileList activity, whichever button was pressed.
 */
package live.player;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

	final FileList fileList;

	CloseDialogListener(FileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fileList.finish();
	}
}
