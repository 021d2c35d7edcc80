package hdp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个网址的内容下载到本地文件（插件、启动图片等）
 */
public class FileDownloader {

	public static void download(String fileName, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect, 20 s for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// Any code other than 200 throws before the file is opened, so an existing file stays
		// untouched.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("download failed: " + conn.getResponseCode() + " " + url);
		}
		InputStream is = conn.getInputStream();
		// An existing file is overwritten; a failure while reading leaves the part written so far.
		FileOutputStream fos = new FileOutputStream(new File(fileName));
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.flush();
		} finally {
			fos.close();
			is.close();
			conn.disconnect();
		}
	}
}
