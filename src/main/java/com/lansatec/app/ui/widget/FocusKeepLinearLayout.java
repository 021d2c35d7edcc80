/*
 * A LinearLayout that remembers which direct child last held focus. When focus enters from
 * outside, it offers only that child, so focus returns to where it left. Two flags can also stop
 * focus from leaving the layout vertically or horizontally. requestChildFocus writes
 * currentFocusPosition and addFocusables reads it, so the remembered child updates with every
 * focus move inside.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class FocusKeepLinearLayout extends LinearLayout {

    public final String TAG;
    public boolean canFocusOutHorizontal;
    public boolean canFocusOutVertical;
    public int currentFocusPosition;

    public FocusKeepLinearLayout(final Context context) {
        this(context, (AttributeSet) null);
    }

    public FocusKeepLinearLayout(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public FocusKeepLinearLayout(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.TAG = FocusKeepLinearLayout.class.getSimpleName();
        this.canFocusOutVertical = true;
        this.canFocusOutHorizontal = true;
        this.currentFocusPosition = 0;
        // 262144 is ViewGroup.FOCUS_AFTER_DESCENDANTS, so the layout itself takes focus only when
        // no descendant will.
        this.setDescendantFocusability(262144);
        this.setChildrenDrawingOrderEnabled(true);
        this.setFocusable(true);
    }

    @Override
    public void addFocusables(final ArrayList list, final int direction, final int focusableMode) {
        Log.i(this.TAG, "addFocusables = " + this.currentFocusPosition);
        final View child = this.getChildAt(this.currentFocusPosition);
        // Normal collection is used when focus is already inside, so moves between children work
        // as usual. It is also used when the remembered position is negative or no child exists at
        // that index.
        if (this.hasFocus() || this.currentFocusPosition < 0 || child == null) {
            super.addFocusables(list, direction, focusableMode);
            return;
        }
        // A remembered child that can no longer take focus also falls back to normal collection.
        if (!child.isFocusable()) {
            super.addFocusables(list, direction, focusableMode);
            return;
        }
        // Only the remembered child is offered. For example, with position 2, focus entering from
        // any direction lands on the third child.
        list.add(child);
    }

    @Override
    public View focusSearch(final int direction) {
        return super.focusSearch(direction);
    }

    public int getCurrentFocusPosition() {
        return this.currentFocusPosition;
    }

    @Override
    public View focusSearch(final View view, final int direction) {
        Log.i(this.TAG, "focusSearch " + view + ",direction= " + direction);
        final View focusSearch = super.focusSearch(view, direction);
        // A null view or a null search result is returned unchanged.
        if (view == null) {
            return focusSearch;
        }
        if (focusSearch == null) {
            return focusSearch;
        }
        // indexOfChild matches only direct children, so a deeper descendant found by the search is
        // treated like a target outside the layout.
        if (this.indexOfChild(focusSearch) != -1) {
            return focusSearch;
        }
        // 130 is FOCUS_DOWN and 33 is FOCUS_UP. Returning the current view keeps focus where it is
        // instead of letting it leave.
        if (!this.canFocusOutVertical && (direction == 130 || direction == 33)) {
            return view;
        }
        // 17 is FOCUS_LEFT and 66 is FOCUS_RIGHT. Leaving in those directions is blocked only when
        // canFocusOutHorizontal is false.
        if (this.canFocusOutHorizontal || (direction != 17 && direction != 66)) {
            return focusSearch;
        }
        return view;
    }

    @Override
    public void requestChildFocus(final View child, final View focused) {
        Log.i(this.TAG, "nextchild= " + child + ",focused = " + focused);
        if (!this.hasFocus()) {
            super.requestChildFocus(child, focused);
            // child is the direct child that contains the newly focused view, so its index becomes
            // the position addFocusables offers next time.
            this.currentFocusPosition = this.indexOfChild(child);
            Log.i(this.TAG, "focusPos = " + this.currentFocusPosition);
        } else {
            super.requestChildFocus(child, focused);
            this.currentFocusPosition = this.indexOfChild(child);
            Log.i(this.TAG, "focusPos = " + this.currentFocusPosition);
        }
    }

    public void setCanFocusOutHorizontal(final boolean canFocusOutHorizontal) {
        this.canFocusOutHorizontal = canFocusOutHorizontal;
    }

    public void setCanFocusOutVertical(final boolean canFocusOutVertical) {
        this.canFocusOutVertical = canFocusOutVertical;
    }

    /**
     * Presets which child receives focus on the next entry. A position with no child makes
     * addFocusables fall back to normal collection.
     */
    public void setCurrentFocusPosition(final int currentFocusPosition) {
        this.currentFocusPosition = currentFocusPosition;
    }

    public void setFocusLostListener(final FocusLostListener focusLostListener) {
    }

    public void setGainFocusListener(final GainFocusListener gainFocusListener) {
    }

    public interface FocusLostListener {
    }

    public interface GainFocusListener {
    }
}
