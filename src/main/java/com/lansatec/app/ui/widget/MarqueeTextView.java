/*
 * A TextView that always reports itself as focused, so TextView's marquee ellipsizing, which needs
 * focus or selection, can scroll without real focus.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Only the reported value changes. Actual focus handling by the framework is unaffected.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
