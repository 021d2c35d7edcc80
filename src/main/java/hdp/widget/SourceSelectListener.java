package hdp.widget;

/**
 * 源列表点击回调: the status bar's source list reports the chosen source index.
 */
public interface SourceSelectListener {
	/**
	 * num is the 0-based adapter position, not the 1-based label.
	 */
	void onSourceSelected(int num);
}
