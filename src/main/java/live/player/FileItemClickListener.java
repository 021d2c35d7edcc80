/*
 * Handles taps in the FileList's list by treating the row's text as a name inside currentPath. A
 * directory is listed in place. A file opens a confirm dialog whose positive button imports it.
 */
package live.player;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {

	final FileList fileList;

	FileItemClickListener(FileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fileList.pendingPath = ((TextView) view.findViewById(R.id.txtview)).getText().toString();
		// The name is also kept in pendingPath. A path that is neither a directory nor a file,
		// such as one deleted after listing, does nothing.
		File file = new File(fileList.currentPath + '/' + fileList.pendingPath);
		if (file.isDirectory()) {
			fileList.listDirectory(file);
			// The tapped position is stored only after the new directory has been listed.
			fileList.listPosition = position;
			return;
		}
		if (file.isFile()) {
			new AlertDialog.Builder(fileList).setTitle(fileList.getString(R.string.d_daoruma)).setMessage(fileList.getString(R.string.d_fugai))
					.setPositiveButton(fileList.getString(R.string.ok),
							new OverwriteConfirmListener(this, file))
					.setNegativeButton(fileList.getString(R.string.cans), null)
					.create().show();
		}
	}
}
