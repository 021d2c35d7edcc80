package hdp.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个key一个文件，存放在应用缓存目录的 ACache 下
 */
public class ACacheManager {
	/**
	 * One instance per cache directory path.
	 */
	private static final Map<String, ACacheManager> instances = new HashMap<String, ACacheManager>();
	private final File cacheDir;

	private ACacheManager(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public static synchronized ACacheManager get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACacheManager cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACacheManager(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/**
	 * The file name is key.hashCode(), so two keys with the same hash share one file and overwrite
	 * each other.
	 */
	private File newFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * A null value deletes the entry. Write errors are logged, not thrown.
	 */
	public void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(newFile(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			HdpLog.logError(e);
		} finally {
			close(out);
		}
	}

	/**
	 * Returns null when there is no file or reading fails.
	 */
	public String getAsString(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] b = new byte[(int) file.length()];
			int off = 0;
			int n;
			// read may return fewer bytes than asked; the loop ends when the buffer is full or at
			// end of file, and off counts the bytes actually read.
			while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) {
				off += n;
			}
			return new String(b, 0, off, "UTF-8");
		} catch (IOException e) {
			HdpLog.logError(e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * false when there was no file to delete.
	 */
	public boolean remove(String key) {
		return newFile(key).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
