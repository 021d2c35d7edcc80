package live.player;

import android.os.Message;
import android.util.Log;

import hdp.util.HdpLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads holder.netApp to appDirPath/<name>.apk and reports to activity.handler: 6 with the
 * percent in arg1 after each read, 5 at end of stream, 7 on any exception.
 */
class DownloadApp extends Thread {
	private final ApkFileHolder holder;
	final AppActivity activity;

	DownloadApp(final AppActivity appActivity, final ApkFileHolder paramHolder) {
		this.activity = appActivity;
		this.holder = paramHolder;
	}

	@Override
	public void run() {
		try {
			URL localURL = new URL(holder.netApp.downloadurl);
			HttpURLConnection conn = (HttpURLConnection) localURL
					.openConnection();
			conn.connect();
			int len = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(activity.appDirPath, holder.netApp.name + ".apk");
			// An existing file of that name is replaced.
			if (file.exists()) {
				file.delete();
			}
			try {
				String command = "chmod 777 " + file.getAbsolutePath();
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);

			} catch (IOException e) {
				HdpLog.logError(e);
			}
			FileOutputStream fos = new FileOutputStream(file);
			int count = 0;
			byte[] buf = new byte[1024];
			do {
				int numRead = is.read(buf);
				count += numRead;
				// Example: 51200 of 102400 bytes gives 50.
				int precent = (int) (((float) count / len) * 100);
				// 更新进度
				Message message = new Message();
				message.obj = holder;
				message.what = 6;
				message.arg1 = precent;
				activity.handler.sendMessage(message);
				// The read that hits end of stream still sends a progress message before 5.
				if (numRead <= 0) {
					Log.e("send", "DOWNLOAD_COMPLETED");
					// 下载完成
					Message message1 = new Message();
					message1.obj = holder;
					message1.what = 5;
					activity.handler.sendMessage(message1);
					break;
				} // 写入文件
				fos.write(buf, 0, numRead);
			} while (!activity.destroyed&& !activity.loadStates.get(holder.tag).equals("stop"));// 点击取消就停止下载.
			fos.close();
			is.close();
		} catch (Exception e) {
			Log.e("send", "DOWNLOAD_ERROR--" + e.toString());
			HdpLog.logError(e);
			Message message = new Message();
			message.obj = holder;
			message.what = 7;
			activity.handler.sendMessage(message);

		}
	}
}
