/*
 * A FrameLayout whose clearFocus is passed on to the framework only while the layout has a parent,
 * and is otherwise ignored.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocusFixedFrameLayout extends FrameLayout {
    public FocusFixedFrameLayout(Context context) {
        super(context);
    }

    public FocusFixedFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FocusFixedFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void clearFocus() {
        // A detached layout has a null parent, so clearFocus calls made before attachment or after
        // removal do nothing.
        if (getParent() != null) {
            super.clearFocus();
        }
    }
}
