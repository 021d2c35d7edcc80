/*
 * TextView that always reports itself focused and ignores focus-loss events, so TextView's
 * focus-dependent marquee keeps running.
 */
package hdp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终视为已获得焦点，使跑马灯持续滚动
 *
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Only gaining focus reaches TextView; a loss is dropped, so the marquee is not stopped.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	/**
	 * The same applies to window focus: only gains are passed on.
	 */
	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}
}
