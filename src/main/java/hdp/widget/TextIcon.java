/*
 * Centered label with white text, a fixed size and fixed padding, switched between a
 * high-definition badge and a standard-definition badge.
 */
package hdp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

public class TextIcon extends TextView {

	public TextIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TextIcon(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// The one-argument setTextSize is in sp, while the padding below is 5 raw pixels on each
		// side.
		setTextSize(13);
		setPadding(5, 0, 5, 0);
	}

	/**
	 * Each badge sets both the text and the background together, so one call fully switches the
	 * label.
	 */
	private void setLabel(String text, int resid) {
		setText(text);
		setBackgroundResource(resid);
	}

	public void setHighDefinition() {
		setLabel("高清", R.drawable.lv_channel_item_hd_bg);
	}

	public void setStandardDefinition() {
		setLabel("标清", R.drawable.lv_channel_item_sd_bg);
	}
}
