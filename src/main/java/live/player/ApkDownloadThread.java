/*
 * Downloads the update package named by MyApp.UpdateApk into the player's files directory as
 * update.apk, reporting through player.handler2: 42 carries percent progress, 44 signals
 * completion, 43 carries an exception message, and 45 signals a 404 after MyApp.UpdateApk has been
 * rewritten. Along the way it sets the player's downloadDir and downloadedVersion fields.
 */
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

/**
 * 安装包下载线程
 */
class ApkDownloadThread extends Thread {
    final LivePlayerNew player;

    ApkDownloadThread(LivePlayerNew livePlayerNew) {
        this.player = livePlayerNew;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(MyApp.UpdateApk);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            if (conn.getResponseCode() == 404) {
                String str = MyApp.UpdateApk;
                // Takes the file name without extension: for a URL ending "a_b_c.apk" this yields
                // "a_b_c", which splits into three parts and becomes "a_c.apk" in the same
                // directory; any other part count falls back to the fixed URL.
                String str2 = str.substring(str.lastIndexOf("/") + 1, str.lastIndexOf("."));
                String[] strArr = str2.split("_");
                String str3 = strArr.length == 3 ? strArr[0] + "_" + strArr[2] : null;
                if (str3 != null) {
                    MyApp.UpdateApk = str.substring(0, str.lastIndexOf("/") + 1) + str3 + ".apk";
                } else {
                    MyApp.UpdateApk = "http://update.example/player.apk";
                }
                this.player.handler2.sendEmptyMessage(45);
                return;
            }
            // 取得内容大小
            int fileSize = conn.getContentLength();
            InputStream is = conn.getInputStream();
            this.player.downloadDir = this.player.getFilesDir().toString();
            File file = new File(this.player.downloadDir, "update.apk");
            if (file.exists()) {
                file.delete();
            }
            // Any earlier update.apk is deleted first, so the output always starts from an empty
            // file.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                String str4 = "chmod 777 " + file.getAbsolutePath();
                // The permission change is attempted on the file path, and a failure is ignored so
                // the download continues.
                Runtime.getRuntime().exec(str4);
            } catch (IOException e2) {
            }
            byte[] buf = new byte[1024];
            int downLoadFileSize = 0;
            int numread;
            while (true) {
                // 读入到缓冲区 
                numread = is.read(buf);
                downLoadFileSize += numread;
                // Percent of the reported content length, e.g. 512000 of 1024000 bytes gives 50;
                // it is sent before the end-of-stream check, so the final read also produces a
                // message.
                this.player.downloadedVersion = (int) (((float) downLoadFileSize / fileSize) * 100f);
                Message message = new Message();
                message.what = 42;
                message.obj = this.player.downloadedVersion;
                this.player.handler2.sendMessage(message);
                if (numread <= 0) {
                    break;
                }
                // 写入文件里
                fos.write(buf, 0, numread);
            }
            // Completion is signalled before the streams are closed.
            this.player.handler2.sendEmptyMessage(44);
            // 关闭流 
            fos.close();
            is.close();
        } catch (MalformedURLException e3) {
            Message message2 = new Message();
            message2.what = 43;
            message2.obj = e3.getMessage();
            this.player.handler2.sendMessage(message2);
        } catch (IOException e4) {
            Message message3 = new Message();
            message3.what = 43;
            message3.obj = e4.getMessage();
            this.player.handler2.sendMessage(message3);
        }
    }
}
