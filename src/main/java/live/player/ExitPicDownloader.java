/*
 * Downloads MyApp.ExitPicUrl into MyApp.appname under MyApp.app_save_adress on a worker, reporting
 * to the activity's handler2. It sends 30 on start, 31 per chunk with the percent in arg1, 32 when
 * the copy ends, 32 and 33 after an exception, and 34 at the end. A non-OK status sends only 30
 * and 34.
 */
package live.player;

import android.os.Message;

import app.http.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** 下载线程  */
class ExitPicDownloader implements Runnable {
	final LivePlayerNew activity;
	
	ExitPicDownloader(LivePlayerNew activity){
		this.activity=activity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// Set before the request so another click on the download button is refused with a tip.
		LivePlayerNew.downloading = true;
		activity.handler2.sendEmptyMessage(30);
		try {
			// 地址
			HttpGet get = new HttpGet(MyApp.ExitPicUrl);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				InputStream is = response.getEntity().getContent();
				// 获取文件的大小
				long length = response.getEntity().getContentLength();
				File saveFile = new File(MyApp.app_save_adress, MyApp.appname);
				// An existing file is removed so the download starts from an empty file.
				if (saveFile.exists()) {
					saveFile.delete();
				}

				try {// 给权限
					String command = "chmod 777 "
							+ saveFile.getAbsolutePath();
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(command);
				} catch (IOException e) {
					e.printStackTrace();
				}

				FileOutputStream fos = new FileOutputStream(saveFile);

				byte[] b = new byte[1024];
				int count = 0;
				int len = 0;

				while ((len = is.read(b)) != -1) {
					// 令进度条往上走
					count += len;

					Message m = new Message();
					// The percent comes from float division by the reported length; for example,
					// 512 of 2048 bytes gives 25.
					m.arg1 = (int) ((count / (length * 1F)) * 100);
					m.what = 31;
					activity.handler2.sendMessage(m);
					// update 进度

					fos.write(b, 0, len);
				}
				fos.close();
				is.close();
				activity.handler2.sendEmptyMessage(32);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The flag is cleared on failure as well as at the end, so a new download can be
			// started.
			LivePlayerNew.downloading = false;
			activity.handler2.sendEmptyMessage(32);
			activity.handler2.sendEmptyMessage(33);
		}
		LivePlayerNew.downloading = false;
		activity.handler2.sendEmptyMessage(34);

	}
}
