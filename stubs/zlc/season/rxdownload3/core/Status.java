// Stand-in for RxDownload3 (zlc.season.rxdownload3.core.Status): download progress in bytes.
package zlc.season.rxdownload3.core;

import java.util.Locale;

public class Status {
	private long downloadSize;
	private long totalSize;

	public Status(long downloadSize, long totalSize) {
		this.downloadSize = downloadSize;
		this.totalSize = totalSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public String percent() {
		double p = totalSize <= 0 ? 0 : downloadSize * 100.0 / totalSize;
		return String.format(Locale.US, "%.2f%%", p);
	}
}
