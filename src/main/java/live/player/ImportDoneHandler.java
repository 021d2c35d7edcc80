/*
 * Shows a toast with the imported count from msg.arg1 placed between two strings, then finishes
 * the FileList; msg.what is ignored. For 12 channels the text is d_daoruok, "12", d_daoruok_t.
 */
package live.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

class ImportDoneHandler extends Handler {

	final FileList fileList;

	ImportDoneHandler(FileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(
				fileList,
				fileList.getString(R.string.d_daoruok)
						+ msg.arg1
						+ fileList.getString(R.string.d_daoruok_t),
				Toast.LENGTH_SHORT).show();
		fileList.finish();
	}
}
