package hdp.widget;

import android.database.DataSetObserver;

/**
 * A data change rebuilds the list at its scroll position on the next layout; an invalidation
 * starts it over.
 */
class AdapterDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	AdapterDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		// onChanged only sets the flag; the list is rebuilt on the next layout.
		synchronized (listView) {
			listView.needsReset = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		// Invalidation clears the list at once instead of waiting for layout.
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}
}
