/*
 * ViewGroup with an empty onLayout, so it never positions any children it holds.
 */
package hdp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TextMoveLayout extends ViewGroup {
    public TextMoveLayout(Context context) {
        super(context);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children added here keep whatever bounds they already have.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
