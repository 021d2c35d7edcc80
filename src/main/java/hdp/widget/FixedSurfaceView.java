/*
 * SurfaceView that ignores its content size and sizes itself only from what the parent's measure
 * specs allow.
 */
package hdp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 提供了一个简单的封装的自定义的SurfaceView
 * 
 */
public class FixedSurfaceView extends SurfaceView {

	// SurfaceView固定的宽度
	private int fixedWidth;
	// SurfaceView固定的高度
	private int fixedHeight;

	public FixedSurfaceView(Context context) {
		super(context);
	}

	public FixedSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public FixedSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * fixedWidth and fixedHeight are never assigned, so they stay 0: under EXACTLY or AT_MOST the
	 * view takes the full size offered, and under UNSPECIFIED it measures 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
				getDefaultSize(fixedWidth, widthMeasureSpec),
				getDefaultSize(fixedHeight, heightMeasureSpec)
				);
	}

}
