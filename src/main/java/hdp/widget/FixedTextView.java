/*
 * TextView whose text sizes are multiplied by the ScreenCache density and applied as raw pixels.
 */
package hdp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import hdp.settings.ScreenCache;

public class FixedTextView extends TextView {

	public FixedTextView(Context context) {
		super(context);
		applyTextScale(context, null);
	}

	public FixedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTextScale(context, attrs);
	}

	public FixedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTextScale(context, attrs);
	}

	/**
	 * Runs once per constructor on the size already resolved from XML or the theme, which is in
	 * pixels; for example, 20px with density 1.5 becomes 30px.
	 */
	private void applyTextScale(Context context, AttributeSet attrs) {
		float scale = ScreenCache.getInstance().getDensity();
		
		float textSize = super.getTextSize();
		
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
	}

	/**
	 * Only this one-argument form is scaled, and the value is taken as a base size, not sp; for
	 * example, 12 at density 2 gives 24px.
	 */
	@Override
	public void setTextSize(float size) {
		float scale = ScreenCache.getInstance().getDensity();
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale);
	}
}
