package hdp.widget;

/**
 * DownloadDialog 的下载进度回调，value 为百分比，100 表示下载完成
 */
public interface DownloadListener {
	/**
	 * Values below 100 are progress only; completion is signalled by 100 alone.
	 */
	void onProgress(int value);
}
