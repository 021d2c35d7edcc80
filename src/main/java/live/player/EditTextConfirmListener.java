/*
 * Dialog button listener built with a FileList and an EditText; a click on any button finishes the
 * FileList.
 */
package live.player;

import android.content.DialogInterface;
import android.widget.EditText;

class EditTextConfirmListener implements DialogInterface.OnClickListener {

	final FileList fileList;
	private final EditText input;

	EditTextConfirmListener(FileList fileList, EditText input) {
		this.fileList = fileList;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		input.getText().toString().length();
		fileList.finish();
	}
}
