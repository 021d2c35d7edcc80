/*
 * A RelativeLayout whose clearFocus reaches the framework only while the layout has a parent, and
 * is otherwise skipped.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FocusFixedRelativeLayout extends RelativeLayout {
    public FocusFixedRelativeLayout(Context context) {
        super(context);
    }

    public FocusFixedRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FocusFixedRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void clearFocus() {
        // getParent() is null whenever the layout is outside a view hierarchy, so clearFocus is
        // dropped in that state.
        if (getParent() != null) {
            super.clearFocus();
        }
    }
}
