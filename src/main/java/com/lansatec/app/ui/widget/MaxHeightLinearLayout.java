/*
 * Caps a LinearLayout's height. The limit is given in dp, either from the maxHeightDp XML
 * attribute or from code. On each measure pass it is converted to pixels and handed to
 * LinearLayout as an AT_MOST height, so children may be shorter but never taller.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.util.DpUtils;

public class MaxHeightLinearLayout extends LinearLayout {

    /**
     * Limit in dp. Only the two-argument constructor reads it from XML, and it is 0 when the
     * attribute is absent.
     */
    public int maxHeightDp;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaxHeightLinearLayout, 0, 0);
        try {
            maxHeightDp = typedArray.getInteger(R.styleable.MaxHeightLinearLayout_maxHeightDp, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeightPixels = DpUtils.dp2px(getContext(), maxHeightDp);
        // The parent's height spec is replaced outright, so the cap applies even when the parent
        // asks for an exact or larger height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeightPixels, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeightDp(int maxHeightDp) {
        this.maxHeightDp = maxHeightDp;
        // requestLayout makes onMeasure run again with the new cap.
        requestLayout();
    }
}
