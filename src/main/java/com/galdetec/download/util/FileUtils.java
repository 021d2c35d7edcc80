/*
 * Static helpers for a fixed download folder on external storage. They map a URL to a file in that
 * folder, check whether it is downloaded, create the folder, launch the package installer on a
 * downloaded APK, delete files, report free space and mount state, and fetch a URL into a
 * directory. Paths derive from the external storage root read once at class load. Several methods
 * catch exceptions, print them and return "" or false instead of throwing.
 */
package com.galdetec.download.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class FileUtils {
	static Calendar calendar = Calendar.getInstance();

	/**
	 * The trailing slash lets names be appended directly, as downloadDir and deleteExternalFile
	 * do.
	 */
	private final static String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	/**
	 * createDownloadDir creates this folder, and getLocalPath and isDownloaded look up names
	 * inside it.
	 */
	public final static String downloadDir = sdcardRoot + "hdp_apk_donwload/";

	public static String getLocalPath(String urlpath) {
		String localpath = "";
		try {
			// The "http" test is a substring check anywhere in the string, not a scheme check.
			if (urlpath.indexOf("http") != -1) {
				// Constructing the URL throws for malformed input, and the catch turns that into
				// an empty result.
				URL url = new URL(urlpath);
				String urlfName = getFileName(urlpath);
				String path = new File(url.getFile()).getName();
				File fullpath = new File(downloadDir, urlfName);
				if (null == fullpath || !fullpath.exists()) {
					// createNewFile throws IOException when downloadDir does not exist, so
					// createDownloadDir must run first; otherwise the catch returns "".
					fullpath.createNewFile();
				}
				localpath = fullpath.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localpath;
	}

	/**
	 * Opens the platform package installer activity on downloadDir plus NetUtils' query-stripped
	 * file name. The file's existence is not checked. NEW_TASK lets a non-activity context start
	 * it. If that explicit activity class is absent, startActivity throws
	 * ActivityNotFoundException uncaught.
	 */
	public static void installApk(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String filepath = downloadDir + NetUtils.getFileNameFromUrl(url);
		intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
		context.startActivity(intent);
	}

	public static boolean isMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free bytes are block size times available blocks, both held as long before multiplying. For
	 * example, 4096 × 1,000,000 = 4,096,000,000, which exceeds the int range. Returns 0 when
	 * StatFs throws.
	 */
	public static long getAvailableSize() {
		String path = Environment.getExternalStorageDirectory().toString();
		long size = 0;
		try {
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			size = blockSize * availableBlocks;
		} catch (RuntimeException e) {
		}
		return size;
	}

	/**
	 * Returns true when the URL's last segment exists in downloadDir and its path contains ".apk"
	 * anywhere, ignoring case; "b.apk?x=1" qualifies. Any string without "http" counts as
	 * downloaded, and errors give false.
	 */
	public static boolean isDownloaded(String urlpath) {
		boolean downloaded = false;
		try {
			if (urlpath.indexOf("http") != -1) {
				URL url = new URL(urlpath);
				String urlfName = getFileName(urlpath);
				String path = new File(url.getFile()).getName();
				File fullpath = new File(downloadDir, urlfName);
				if (null != fullpath && fullpath.exists()) {
					if (fullpath.getPath().toLowerCase().lastIndexOf(".apk") != -1) {
						downloaded = true;
					}
				}
			} else {
				downloaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloaded;
	}

	public static String getFileName(String urlpath) {
		String filename = "";
		try {
			if (StringUtils.isEmpty(urlpath)) {
				return filename;
			}
			String[] data = urlpath.split("/");
			filename = data[data.length - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filename;
	}

	public static boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 删除目录下的所有文件，deleteSelf 为 true 时连目录本身一起删除 */
	public static void deleteFiles(String path, boolean deleteSelf) {
		deleteFiles(new File(path), deleteSelf);
	}

	/**
	 * Depth-first: children are always removed along with their own folders, and this node goes
	 * only when deleteSelf is true. listFiles returns null for plain files and unreadable paths,
	 * which ends the recursion. Failed deletes are ignored.
	 */
	private static void deleteFiles(File file, boolean deleteSelf) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child, true);
			}
		}
		if (deleteSelf) {
			file.delete();
		}
	}

	/** 删除外部存储根目录下的文件 */
	public static void deleteExternalFile(String name) {
		// The name is resolved against the storage root, not downloadDir.
		File file = new File(sdcardRoot + name);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 下载url到dir目录下，返回下载到的文本内容，失败返回空串 */
	public static String downloadFile(String urlpath, String dir) {
		// The whole body is buffered in memory before anything is written. It is then saved under
		// the query-stripped URL name inside dir. On a non-200 status no file is written.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlpath).openConnection();
			// Both timeouts are 10 s; a stall beyond either throws, and the method returns "".
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != 200) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			FileOutputStream out = new FileOutputStream(new File(dir, NetUtils.getFileNameFromUrl(urlpath)));
			bytes.writeTo(out);
			out.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * mkdir creates only the last path level, so the storage root must already exist. If a plain
	 * file already sits at this path, mkdir fails and the result is ignored.
	 */
	public static void createDownloadDir() {
		File file = new File(downloadDir);
		boolean isDirectory = file.isDirectory();
		if (!file.exists() || !isDirectory) {
			file.mkdir();
		}
	}
}
