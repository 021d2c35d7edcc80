package hdp.widget;

/**
 * Progress of a ConfirmDialog download: a percentage while it runs, 1000 once the file is saved.
 */
public interface DownloadResultListener {
	/**
	 * 1000 lies outside 0-100, so it cannot be mistaken for a percentage.
	 */
	void onProgress(int result);
}
