package hdp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 文件到指定目录（内置 http 服务的网页文件）
 */
public class ZipUtil {

	public static void unzip(File zipFile, String targetDir) throws IOException {
		File dir = new File(targetDir);
		dir.mkdirs();
		// The trailing separator stops a sibling like "target2" from passing the prefix check for
		// "target".
		String root = dir.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buf = new byte[4096];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entries whose path leads outside the target, e.g. through "..", are skipped.
				File file = new File(dir, entry.getName());
				// 不解压到目录之外的条目
				if (!file.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are made here because a zip may list a file without its directory entry.
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				int len;
				// zis.read stops at the end of the current entry.
				while ((len = zis.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fos.close();
			}
		} finally {
			zis.close();
		}
	}
}
