/*
 * Browses the file system from a USB mount point, or /mnt if none is found, listing folders and
 * .txt/.tv files, and imports a chosen file as custom channels. onCreate picks one of three custom
 * groups from the "number" extra, which sets tidText, customId and pageMode, then lists the root.
 * importTxtFile turns the parsed rows into ChannelInfo objects and saves them on a background
 * thread through SaveChannelsTask. currentPath tracks the listed folder, and onBackPressed walks
 * up from it.
 */
package live.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelInfo;

import app.http.MyApp;
import com.galdetec.download.util.StringUtils;
import hdp.util.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileList extends Activity {
	private ListView fileListView;
	private SimpleAdapter fileAdapter;
	private File[] currentFiles;
	String currentPath;
	int listPosition;
	/**
	 * Index 0 is the folder icon, 1 the importable-file icon, 2 the import marker shown beside
	 * such files.
	 */
	private int[] iconIds = { R.drawable.icon_file_folder,
			R.drawable.icon_file_file, R.drawable.fileitemkdr };
	int pageMode = 1;
	private String numberExtra;
	private int customId;
	private String tidText = "";
	private ArrayList<String> mountedPaths = new ArrayList<String>();
	private String rootPath = "";
	Handler handler = new ImportDoneHandler(this);
	int itemId = -1;
	String pendingPath;

	private void CustomPass() {
		final EditText edittext = new EditText(this);
		edittext.setHint(getString(R.string.d_nojiami));
		DialogInterface.OnClickListener saveListener = new EditTextConfirmListener(this,
				edittext);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.d_jiami)).setView(edittext)
				.setNegativeButton(getString(R.string.cans),
						new CloseDialogListener(this));
		alert.setPositiveButton(getText(R.string.ok).toString(), saveListener);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		alert.setCancelable(false);
		alert.show();
	}

	final void importTxtFile(File file) {
		itemId = Integer.valueOf(this.tidText.trim()).intValue();
		// Channel IDs start at 94600, 95600 or 96600 for page modes 1, 2 and 3.
		int idBase = pageMode == 1 ? 94600 : (pageMode == 2 ? 95600
				: (pageMode == 3 ? 96600 : 94600));
		ArrayList<String[]> selection = MyApp.parseTxt(file);
		if (selection == null || selection.size() == 0) {
			// A null or empty parse result ends the import with an error toast and nothing is
			// saved.
			ToastUtils.showToast(this, "文件格式错误！");
		} else {
			ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
			int sizeOfSelection = selection.size();
			for (int ii = 0; ii < sizeOfSelection; ii++) {
				String rawTitle = selection.get(ii)[0];
				// Column 0 is the name and column 1 the links, with ';' rewritten to '#' so all
				// links share one separator.
				String rawLinks = selection.get(ii)[1].replace(";", "#");
				boolean isExist = false;
				// Channels with the same name share one entry with all links
				for (ChannelInfo item : channels) {
					if (rawTitle.equals(item.getName())) {
						item.setUrllist(item.getUrllist() + "#" + rawLinks);
						isExist = true;
						break;
					}
				}
				if (isExist)
					continue;
				ChannelInfo channel = new ChannelInfo();
				// The ID uses the row index, so a merged duplicate leaves a gap: in mode 2 with
				// row 1 repeating row 0, rows 0 and 2 get 95600 and 95602.
				int index = idBase + ii;
				String numberText = new StringBuilder(String.valueOf(index))
						.toString();
				channel.setNum(numberText);
				channel.setId(index);
				channel.setName(rawTitle);
				channel.setUrllist(rawLinks);
				// If tidText does not parse as an integer, customId is used for both the channel
				// and itemId.
				try {
					itemId = Integer.valueOf(this.tidText.trim()).intValue();
					channel.setItemid(Integer.valueOf(this.tidText.trim())
							.intValue());
				} catch (Exception e) {
					channel.setItemid(this.customId);
					itemId = this.customId;
				}
				channel.setEpgid("");
				channels.add(channel);
			}

			Runnable task = new SaveChannelsTask(this, channels);
			new Thread(task).start();
		}
	}

	// Reads the mount table and returns the mount point of a USB block device
	public String findSdDevice() {
		mountedPaths.clear();
		String deviceName = "";
		String result = "";
		String tempString = "";
		Runtime runtime = Runtime.getRuntime();
		Process proc;
		try {
			try {
				proc = runtime.exec("adb shell");
			} catch (IOException e) {
				e.printStackTrace();
			}
			proc = runtime.exec("mount");
			BufferedReader is = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));
			String line;
			// The whole output is read; when several lines contain /dev/block/vold/8, the last one
			// wins.
			while ((line = is.readLine()) != null) {
				tempString += line;
				tempString += "\r\n";

				if (line.indexOf("/dev/block/vold/8") != -1) {
					deviceName = line;
				}
			}
			is.close();
			// With no matching line deviceName is empty and the parse returns "", which onCreate
			// replaces with /mnt.
			result = parseDeviceName(deviceName);
			if (result != "") {
				mountedPaths.add(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = tempString;
		}
		return result;
	}

	// Returns the second space-separated field of a mount line
	String parseDeviceName(String deviceName) {
		String disk_s = "";
		int token;
		// Keeps the text between the first and second spaces, e.g. "/dev/block/vold/8:1
		// /mnt/usb/sda1 vfat rw" gives "/mnt/usb/sda1"; fewer than two spaces gives "".
		token = deviceName.indexOf(' ');
		if (token != -1)
			disk_s = deviceName.substring(token + 1);
		else
			return disk_s;
		token = disk_s.indexOf(' ');
		if (token != -1)
			disk_s = disk_s.substring(0, token);
		else
			return "";
		String res = "";
		int disk_length = disk_s.length();
		for (int i = 0; i < disk_length; i++)
			if (disk_s.charAt(i) != ' ')
				res += disk_s.charAt(i);
		return res;
	}

	public void listDirectory(File file) {
		// listFiles returns null for unreadable paths or non-directories; the else branch then
		// supplies an empty list, so the empty view shows.
		currentFiles = file.listFiles();
		currentPath = file.getPath();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (currentFiles != null)
			for (int i = 0; i < currentFiles.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Files other than .txt and .tv get no filenames entry and are dropped at the
				// check below, leaving only folders and importable files.
				if (currentFiles[i].isFile()
						&& ((currentFiles[i].getName().endsWith(".txt") || currentFiles[i]
								.getName().endsWith(".tv")))) {
					map.put("image", this.iconIds[1]);
					map.put("import", this.iconIds[2]);
					map.put("filenames", currentFiles[i].getName());
				} else if (currentFiles[i].isDirectory()) {
					map.put("image", this.iconIds[0]);
					map.put("filenames", currentFiles[i].getName());
				}
				// Hide system mount points directly under /mnt
				if (currentPath.equals("/mnt")) {
					// Matching is by substring of the full path, so any /mnt child whose path
					// contains one of these words is skipped.
					if (currentFiles[i].toString().contains("tmp")
							|| currentFiles[i].toString().contains("obb")
							|| currentFiles[i].toString().contains("secure")
							|| currentFiles[i].toString().contains("asec")
							|| currentFiles[i].toString().contains("shell")
							|| currentFiles[i].toString().contains("samba")
							|| currentFiles[i].toString().contains("cd-rom")
							|| currentFiles[i].toString().contains("iso")) {
						continue;
					}
				}
				if (map.get("filenames") != null) {
					list.add(map);
				}
			}
		else {
			list = new ArrayList<Map<String, Object>>();
		}
		fileAdapter = new SimpleAdapter(this, list, R.layout.fileitem,
				new String[] { "image", "filenames", "import" }, new int[] {
						R.id.fileitemimg, R.id.txtview, R.id.imgfilelitem });
		fileListView.setAdapter(fileAdapter);
	}

	@Override
	public void onBackPressed() {
		if (currentPath.equals(rootPath)) {
			this.finish();
		}
		try {
			// The parent is the text before the last '/', e.g. /mnt/usb/sda1/tv becomes
			// /mnt/usb/sda1; row listPosition is then selected.
			File parentFile = new File(currentPath.substring(0,
					currentPath.lastIndexOf("/")));
			listDirectory(parentFile);
			fileListView.setSelection(listPosition);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileview);
		// Result code 0 is RESULT_CANCELED, which the caller gets unless it is changed later.
		this.setResult(0);
		Intent intent = this.getIntent();
		numberExtra = intent.getStringExtra("number");
		// The "number" extra is required, as it is compared without a null check; anything other
		// than the first two custom IDs selects group three.
		if (numberExtra.equals(new StringBuilder(
				String.valueOf(ORMDatabaseHelper.CUSTOM_TID01)).toString())) {
			tidText = new StringBuilder(String.valueOf(
					ORMDatabaseHelper.CUSTOM_TID01)).toString();
			this.customId = ORMDatabaseHelper.CUSTOM_TID01;
			pageMode = 1;
		} else if (numberExtra.equals(new StringBuilder(String
				.valueOf(ORMDatabaseHelper.CUSTOM_TID02)).toString())) {
			tidText = new StringBuilder(String.valueOf(
					ORMDatabaseHelper.CUSTOM_TID02)).toString();
			this.customId = ORMDatabaseHelper.CUSTOM_TID02;
			pageMode = 2;
		} else {
			tidText = new StringBuilder(String.valueOf(
					ORMDatabaseHelper.CUSTOM_TID03)).toString();
			this.customId = ORMDatabaseHelper.CUSTOM_TID03;
			pageMode = 3;
		}
		rootPath = findSdDevice();
		if (StringUtils.isEmpty(rootPath)) {
			rootPath = "/mnt";
		}
		fileListView = (ListView) findViewById(R.id.filelistview);

		listDirectory(new File(rootPath));
		TextView emptyView = new TextView(this);
		emptyView.setText(getString(R.string.d_notext));
		emptyView.setTextSize(20);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;

		((FrameLayout) fileListView.getParent()).addView(emptyView, lp);

		fileListView.setEmptyView(emptyView);

		AdapterView.OnItemClickListener listener = new FileItemClickListener(this);
		fileListView.setOnItemClickListener(listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.a.e.b(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.a.e.a(this);
	}

}
