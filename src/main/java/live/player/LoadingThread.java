package live.player;

import android.os.Message;

import app.http.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class LoadingThread extends Thread {
	final StartActivity activity;

	LoadingThread(StartActivity startActivity) {
		this.activity = startActivity;
	}

	@Override
	public void run() {
		try {
			URL downloadURL = new URL(MyApp.UpdateApk);
			HttpURLConnection connection = (HttpURLConnection) downloadURL
					.openConnection();
			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode != 404) {
				int fileSize = connection.getContentLength();
				InputStream inputStream = connection.getInputStream();

				activity.apkDir = activity.getFilesDir().toString();
				File file = new File(activity.apkDir, "update"
						+ ".apk");

				if (file.exists()) {
					file.delete();
				}
				FileOutputStream outputStream = new FileOutputStream(file);
				try {
					String command = "chmod 777 " + file.getAbsolutePath();
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(command);

				} catch (IOException e) {
				}

				int offset = 0;
				final int step = 1024;
				byte[] buf = new byte[step];
				do {
					int numRead = inputStream.read(buf);
					offset += numRead;
					int precent = (int) (((float) offset / fileSize) * 100);
					activity.downloadPercent = precent;// 更新进度
					Message msg = activity.handler
							.obtainMessage(2);
					activity.handler.sendMessage(msg);

					if (numRead <= 0) {
						// 下载完成
						activity.handler
								.sendEmptyMessage(4);
						break;
					} // 写入文件
					outputStream.write(buf, 0, numRead);
				} while (true);

				outputStream.close();
				inputStream.close();
			} else {

				// 安装包不存在时改用备用地址
				String websource = MyApp.UpdateApk;
				int start = websource.lastIndexOf("/");
				int end = websource.lastIndexOf(".");
				websource = websource.substring(start + 1, end);
				String update[] = websource.split("_");
				if (update.length == 3) {
					MyApp.UpdateApk = "http://apk-mirror.example/" + update[0] + "_"
							+ update[2] + ".apk";
				} else {
					MyApp.UpdateApk = "http://apk-mirror.example/HDP" + ".apk";
				}

				activity.handler
				.sendEmptyMessage(10);
			}
		} catch (MalformedURLException e) {
			activity.handler.sendMessage(activity.handler.obtainMessage(
					3, e.getMessage()));
			
		} catch (IOException e) {
			activity.handler.sendMessage(activity.handler.obtainMessage(
					3, e.getMessage()));
		}
	}
}
