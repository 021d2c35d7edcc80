package hdp.widget;

/**
 * Runs one more layout pass while a fling is still moving.
 */
class ScrollRunnable implements Runnable {

	final HorizontalListView listView;

	ScrollRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	/**
	 * Only requests a layout; it changes no scroll state itself.
	 */
	public void run() {
		listView.requestLayout();
	}
}
