/*
 * Horizontally scrolling AdapterView that keeps only the items overlapping its width attached,
 * recycling detached views. Touch events feed a GestureDetector; flings drive a Scroller, and each
 * onLayout reads the scroller, clamps the offset to 0..maxScrollX and turns the change into a
 * shift dx. It then drops off-screen children, fills gaps from the adapter at both ends and places
 * children from leftEdge. leftIndex and rightIndex are the next adapter positions to add on each
 * side. The class also builds a SourceAdapter from a channel's '#'-separated urllist and forwards
 * selection, play-flag and click-listener updates to it.
 */
package hdp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;

import live.player.StatusControlBar;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<android.widget.ListAdapter> {
	public boolean enabled = true;

	AdapterView.OnItemSelectedListener onItemSelectedListener;
	AdapterView.OnItemClickListener onItemClickListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;

	protected ListAdapter adapter;
	// 控制事件
	private GestureDetector gestureDetector;
	// 控制滚动
	protected Scroller scroller;
	// 左侧下一个待添加项的下标
	int leftIndex = -1;
	// 右侧下一个待添加项的下标
	private int rightIndex = 0;
	protected int scrollX; // 当前视图滚动条位置
	protected int lastScrollX; // 上一次视图滚动条位置
	/**
	 * Stays at MAX_VALUE until the last adapter item has been attached, so until then the right
	 * scroll limit is not known.
	 */
	private int maxScrollX = Integer.MAX_VALUE;
	/**
	 * x of the first attached child; layoutChildren shifts it by dx, and it moves right by each
	 * child's width when that child is removed from the left, so the remaining children keep their
	 * place.
	 */
	private int leftEdge = 0;
	/**
	 * Holds removed children for reuse as getView's convertView; a view from any position may come
	 * back for any other.
	 */
	private Queue<View> recycleQueue = new LinkedList<View>();
	/**
	 * When set, the next onLayout rebuilds every child but keeps the last scroll position.
	 */
	boolean needsReset = false;
	private DataSetObserver dataSetObserver = new AdapterDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetState();
	}

	// 这个方法里，决定是否要添加子视图
	private void fillViews(int dx) {

		// With no children, both edges count as 0, so filling starts at the left border.
		View rightChild = this.getChildAt(getChildCount() - 1);
		int rightEdge = rightChild != null ? rightChild.getRight() : 0;

		fillRight(rightEdge, dx);

		View leftChild = this.getChildAt(0);
		int leftEdge = leftChild != null ? leftChild.getLeft() : 0;

		fillLeft(leftEdge, dx);
	}

	/**
	 * 添加右视图
	 * 
	 * @param rightEdge
	 *            右边界位置
	 * @param dx
	 *            滚动增量
	 */
	private void fillRight(int rightEdge, int dx) {
		// Keeps adding items while the current right edge, shifted by dx, is still inside the
		// width; for example, with width 600, dx -60 and rightEdge 640, the loop stops because 580
		// is not below 600.
		while (rightEdge + dx < this.getWidth() && rightIndex < adapter.getCount()) {
			View child = adapter.getView(rightIndex, recycleQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();

			// Once the last item is attached, the limit is the scroll done so far plus how far its
			// right edge passes the width: lastScrollX 100, rightEdge 900 and width 600 give 400.
			if (rightIndex == adapter.getCount() - 1) {
				// 已到最后一项，计算最大滚动位置
				maxScrollX = lastScrollX + rightEdge - this.getWidth();
			}

			// Content narrower than the view gives a negative result, which is clamped so it
			// cannot scroll at all.
			if (maxScrollX < 0) {
				maxScrollX = 0;
			}

			rightIndex++;
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Children without layout params get MATCH_PARENT, but the AT_MOST specs below still
			// cap them at this view's size.
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST));
	}

	private void removeOffscreenViews(int dx) {
		View child = this.getChildAt(0);
		// Removes children from the left while their right edge, after the shift, is at or past 0;
		// leftIndex moves forward so fillLeft can re-add them.
		while (child != null && child.getRight() + dx <= 0) {
			leftEdge += child.getMeasuredWidth();
			recycleQueue.offer(child);
			this.removeViewInLayout(child);
			leftIndex++;
			child = this.getChildAt(0);
		}

		child = this.getChildAt(getChildCount() - 1);

		// Removes children from the right whose left edge, after the shift, is at or beyond the
		// width; rightIndex moves back so fillRight fetches that position again.
		while (child != null && child.getLeft() + dx >= this.getWidth()) {
			recycleQueue.offer(child);
			this.removeViewInLayout(child);
			rightIndex--;
			child = this.getChildAt(getChildCount() - 1);
		}
	}

	private void fillLeft(int leftEdge, int dx) {
		// The parameter shadows the field: the local edge drives the loop, while the field is
		// moved left by the same width so layoutChildren starts from the new first child.
		while (leftEdge + dx > 0 && leftIndex >= 0) {
			View child = adapter.getView(leftIndex, recycleQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftIndex--;
			this.leftEdge -= child.getMeasuredWidth();
		}
	}

	private void layoutChildren(int dx) {

		if (getChildCount() > 0) {
			// Applies this layout's shift once, before placing children left to right at top 0.
			this.leftEdge += dx;
			int left = this.leftEdge;

			for (int i = 0; i < this.getChildCount(); i++) {
				View child = this.getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				int childRight = child.getPaddingRight();
				// Each child's right padding is added again as a gap, so for example a 100px child
				// with 10px right padding puts the next child 110px further on.
				left += childWidth + childRight;
			}
		}
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureEventListener(this);

	// 重置
	private synchronized void resetState() {
		leftIndex = -1;
		rightIndex = 0;
		leftEdge = 0;
		lastScrollX = 0;
		scrollX = 0;
		maxScrollX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	final synchronized void reset() {
		this.resetState();
		this.removeAllViewsInLayout();
		this.requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Children receive the event first; the gesture detector still sees every event, so a
		// fling over a child scrolls the list.
		boolean handled = super.dispatchTouchEvent(event);
		handled |= gestureDetector.onTouchEvent(event);
		return handled;
	}

	protected boolean onDownTouch(MotionEvent e) {
		// A new touch stops a running fling where it is.
		scroller.forceFinished(true);
		return true;
	}

	protected boolean onFlingScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (HorizontalListView.this) {
			// The velocity is negated because a leftward swipe reports a negative velocityX but
			// has to raise the offset; the fling is bounded to 0..maxScrollX.
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
		}
		requestLayout();

		return true;
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public View getSelectedView() {
		return null;
	}

	public View getTedView() {
		return null;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (adapter == null) {
			return;
		}

		// Rebuilds from position 0 with lastScrollX reset to 0 but scrollX restored, so dx becomes
		// minus the old scroll; an old scroll of 300 places item 0 at x -300.
		if (needsReset) {
			int oldScroll = lastScrollX;
			resetState();
			removeAllViewsInLayout();
			scrollX = oldScroll;
			needsReset = false;
		}

		// Advances a running fling and takes its current offset.
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}

		if (scrollX <= 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}

		if (scrollX >= maxScrollX) {
			scrollX = maxScrollX;
			scroller.forceFinished(true);

		}

		// Positive when scrolling back toward the start; going from 100 to 160 gives -60, and
		// every child moves 60px left.
		int dx = lastScrollX - scrollX;

		// Removal comes before filling so removed views are in the queue for reuse, and layout
		// comes after both so new children are placed too.
		this.removeOffscreenViews(dx);
		this.fillViews(dx);

		this.layoutChildren(dx);

		lastScrollX = scrollX;

		// While the fling is unfinished, ScrollRunnable is queued to continue it on a later pass.
		if (!scroller.isFinished()) {
			this.post(new ScrollRunnable(this));
		}

	}
	
	/**
	 * Gives the SourceAdapter's selected view the white circle background and its text_list_item
	 * label white text; does nothing without an adapter or a selected view.
	 */
	public void clearSelectionHighlight() {
		if(sourceAdapter != null && sourceAdapter.selectedView != null) {
			View ls = sourceAdapter.selectedView;
			TextView sourcebtn = (TextView) ls
					.findViewById(R.id.text_list_item);
			ls.setBackgroundResource(R.drawable.circle_wihte);
			if (sourcebtn != null)
				sourcebtn.setTextColor(getResources().getColor(R.color.white));
			
		}
	}
	
	/**
	 * 获得焦点时高亮选择条
	 */
	public void onListFocused() {
		// Changes only the background; the label's text color is left as it was.
		if(sourceAdapter != null && sourceAdapter.selectedView != null) {
			sourceAdapter.selectedView.setBackgroundResource(R.drawable.circle_ted);
		}
	}
	
	/**
	 * 移走选择时高亮条
	 */
	public void refreshSelection() {
		clearSelectionHighlight();
	}
	
	/**
	 * 更新源列表数据
	 */
	public synchronized void setChannelWithIndex(ChannelInfo ch, int index) {
		// Sources are the '#'-separated urllist, and split drops trailing empty strings, so "a#b#"
		// gives two sources.
		String[] Source = ch.getUrllist().split("#");
		sourceAdapter = new SourceAdapter(this.getContext(), Source, ch);
		// Each call replaces the adapter, so selection and listener are set on the new one after
		// setAdapter has reset the layout.
		setAdapter(sourceAdapter);
		sourceAdapter.setSelectedIndex(index);
		sourceAdapter.setOnSourceClickListener(sourceClickListener);
	}
	
	public void setAdapter(android.widget.ListAdapter adapter) {
		// Detaches the observer from the old adapter so its changes no longer trigger this view;
		// the new adapter must not be null, since it is registered unchecked.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		this.reset();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	/**
	 * Selection is not tracked by this view; the call has no effect.
	 */
	public void setSelection(int position) {

	}

	
	/**
	 * Stored by setplayFlagChange, but getPlayFlag reads the adapter's copy instead.
	 */
	int playFlag = 0;
	/**
	 * 更新源列表数据 只更新源列表并不影响已经选择的频道中
	 * @param ch
	 */
	public void setChanneInfo(final ChannelInfo ch) {
		try {
		
			// The adapter is created only on the first call; later calls update sources, play flag
			// and selected index on the existing one, and any exception, such as from a null
			// urllist, is printed and ignored.
			String[] Source = ch.getUrllist().split("#");
			
			if(sourceAdapter == null) {
				sourceAdapter = new SourceAdapter(this.getContext(), Source);
				setAdapter(sourceAdapter);
				sourceAdapter.setOnSourceClickListener(sourceClickListener);
			}
			sourceAdapter.playFlag = StatusControlBar.playingFlag;
			sourceAdapter.setSelectedIndex(ch.getLastSource());
			sourceAdapter.setSources(Source);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSourceIndexChanged(Integer index, int playFlag) {
		
	}

	/**
	 * Returns 0 until an adapter exists.
	 */
	public synchronized int getPlayFlag() {
		if(sourceAdapter != null) {
		return sourceAdapter.playFlag;} else {
			return 0;
		}
			
	}

	public void setplayFlagChange(int playFlag) {
		this.playFlag = playFlag;
		// sourceAdapter is used unchecked, so call this only after an adapter has been set.
		sourceAdapter.setPlayFlag(playFlag);
	}

	SourceSelectListener sourceClickListener = null;

	public void setOnSourceClickListener(SourceSelectListener myclickListener) {
		
		// A null listener is ignored and the previous one kept; the stored listener is also given
		// to adapters created later.
		if (myclickListener != null) { 
			this.sourceClickListener = myclickListener;
			if (sourceAdapter != null)
				sourceAdapter.setOnSourceClickListener(myclickListener);
		}
	}

	public void clearSourceList() {
		if(sourceAdapter != null)
		sourceAdapter.setSources((String[])null);
	}

	public SourceAdapter sourceAdapter = null;
}
