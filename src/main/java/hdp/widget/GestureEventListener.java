package hdp.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolls and flings the list, and turns taps and long presses on a child into item events.
 */
class GestureEventListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;

	GestureEventListener(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return listView.onDownTouch(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return listView.onFlingScroll(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is the change since the previous scroll event, so it is added to scrollX
		// rather than replacing it.
		synchronized (listView) {
			listView.scrollX += (int) distanceX;
		}
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// The first child on screen is adapter position leftIndex + 1.
		int i = childAt(e);
		// A tap between children (childAt gives -1) fires no item event but is still consumed.
		if (i >= 0) {
			View child = listView.getChildAt(i);
			int position = listView.leftIndex + 1 + i;
			if (listView.onItemClickListener != null) {
				listView.onItemClickListener.onItemClick(listView, child, position, listView.adapter.getItemId(position));
			}
			if (listView.onItemSelectedListener != null) {
				listView.onItemSelectedListener.onItemSelected(listView, child, position, listView.adapter.getItemId(position));
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int i = childAt(e);
		// Fires only with a listener set; the position rule is the same as for a single tap.
		if (i >= 0 && listView.onItemLongClickListener != null) {
			int position = listView.leftIndex + 1 + i;
			listView.onItemLongClickListener.onItemLongClick(listView, listView.getChildAt(i), position, listView.adapter.getItemId(position));
		}
	}

	/**
	 * Returns the index of the first child whose bounds contain the touch point, or -1 if none;
	 * coordinates are truncated to int.
	 */
	private int childAt(MotionEvent e) {
		Rect viewRect = new Rect();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			if (viewRect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}
}
