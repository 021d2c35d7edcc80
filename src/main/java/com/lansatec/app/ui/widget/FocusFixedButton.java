/*
 * A button whose clearFocus is passed on to the framework only while it has a parent, and does
 * nothing otherwise.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FocusFixedButton extends Button {
    public FocusFixedButton(Context context) {
        super(context);
    }

    public FocusFixedButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FocusFixedButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void clearFocus() {
        // getParent() is null before the view joins a hierarchy and after it is removed, so calls
        // made then are dropped.
        if (getParent() != null) {
            super.clearFocus();
        }
    }
}
