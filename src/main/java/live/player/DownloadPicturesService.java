/*
 * Started service that refreshes the start-up and exit images in the app's files directory.
 * onCreate starts one thread per image, and only when MyApp's current MD5 differs from the one
 * stored in AppConfig and MyApp.IsGiMiDevice is false. Each download writes a _bk.jpg temporary
 * file, then replaces the final file and stores the new MD5, so a later start skips an unchanged
 * image.
 */
package live.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.http.MyApp;
import hdp.settings.AppConfig;
import hdp.util.FileDownloader;

import java.io.File;
import java.io.IOException;

public class DownloadPicturesService extends Service {
	private String logTag = "DownloadPicturesService";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}

	boolean startPicDone;
	boolean exitPicDone;

	@Override
	public void onCreate() {
		super.onCreate();
		if (!MyApp.ExitPicMd5.equals(AppConfig.getConfig().getExitPicmd5())
				&& !MyApp.IsGiMiDevice) {
			new Thread(new ExitPicDownloadTask(this)).start();
		}
		if (!MyApp.TuMd5.equals(AppConfig.getConfig().getTumd5())
				&& !MyApp.IsGiMiDevice) {
			new Thread(new StartPicDownloadTask(this)).start();
		}
	}

	final void downloadStartPic() {
		try {
			String tempFile = this.getFilesDir() + "/start_bk.jpg";
			Log.i(logTag, "login_pic_url--" + MyApp.Picaddr);
			// An empty or "-" URL skips the download, and an IOException skips the rename; either
			// way the stored MD5 stays old, so the image is tried again on a later start.
			if (TextUtils.isEmpty(MyApp.Picaddr) || "-".equals(MyApp.Picaddr)) {

			} else {
				FileDownloader.download(tempFile, MyApp.Picaddr);
				File newFile = new File(this.getFilesDir() + "/start.jpg");
				if (newFile.exists())
					newFile.delete();
				File TempFile = new File(tempFile);
				TempFile.renameTo(newFile);
				AppConfig.getConfig().setTumd5(MyApp.TuMd5);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		startPicDone = false;
		if (!exitPicDone && !startPicDone)
			stopSelf();
	}

	final void downloadExitPic() {
		try {
			String tempFile = this.getFilesDir() + "/exitpic_bk.jpg";
			if (TextUtils.isEmpty(MyApp.ExitPicaddr)
					|| "-".equals(MyApp.ExitPicaddr)) {

			} else {
				Log.i(logTag, "exit_pic_url--" + MyApp.ExitPicaddr);
				FileDownloader.download(tempFile, MyApp.ExitPicaddr);
				File newFile = new File(this.getFilesDir() + "/exitpic.jpg");
				if (newFile.exists())
					newFile.delete();
				File TempFile = new File(tempFile);
				TempFile.renameTo(newFile);
				AppConfig.getConfig().setExitPicmd5(MyApp.ExitPicMd5);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		exitPicDone = false;
		if (!exitPicDone && !startPicDone)
			stopSelf();
	}
}
