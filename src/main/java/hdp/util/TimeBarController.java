/*
 * Holds one shared time-shift bar setup: setup wires the seek bar, its start and end labels and a
 * floating time label added to the move layout, and installs a SeekBarListener. That listener
 * reads and writes the package-level fields here, so setup must run before the bar is touched, and
 * a second call adds another label.
 */
package hdp.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

import live.player.StatusControlBar;
import hdp.widget.TextMoveLayout;

public class TimeBarController {

	private static TimeBarController instance = new TimeBarController();

	private TextMoveLayout moveLayout;
	
	TextView timeLabel;
	private TextView startLabel = null;
	private TextView endLabel = null;
	
	private ViewGroup.LayoutParams layoutParams;
	
	int barWidth ;// 状态条长
	
	TimeCallback callback = null;
	private SeekBar seekBar = null;
	Handler handler = null;
	private String startText="";
	private String endText = "";
	private int maxValue = StatusControlBar.TIMESHIFT_BAR_MAX;
	
	/** 每中中状态条移动的像素数，需根据状态条的实际总长和最大progress值计算 */
	float pixelsPerStep = 0;
	
	boolean visible = true;
	
	/**
	 * Written by SeekBarListener: shiftUnits is how many steps the thumb sits left of the maximum.
	 */
	boolean shifted = true;
	int shiftUnits = 0;
	
	private TimeBarController() {}
	
	public static TimeBarController getInstance() {
		return instance;
	}
	
	public void setup(TimeCallback aCallback, String startText, String endText,
			final Context aContext, TextMoveLayout relativeLayout, SeekBar seekBar, TextView beginTime,
			TextView endTime, Handler aHandler) {
		this.handler = aHandler;
		callback = aCallback;
		this.startText = startText;
		this.endText = endText;
		
		// The bar is taken as the screen width less 150 dp, in pixels.
		barWidth = DensityUtils.getScreenWidth(aContext) - DensityUtils.dpToPx(aContext, 150);

		timeLabel = new TextView(aContext);

		layoutParams = new ViewGroup.LayoutParams(barWidth,
				44);
		timeLabel.setBackgroundColor(aContext.getResources().getColor(R.color.transparent));
		timeLabel.setTextColor(aContext.getResources().getColor(R.color.white));
		timeLabel.setTextSize(13);
		
		ViewGroup.LayoutParams timeLabelLayoutParams = new ViewGroup.LayoutParams(100,
				44);
		
		timeLabel.setLayoutParams(timeLabelLayoutParams);

		this.moveLayout = relativeLayout;
		relativeLayout.addView(timeLabel, timeLabelLayoutParams);
		
		timeLabel.layout(0, 10, barWidth, DensityUtils.dpToPx(aContext, 10));
		timeLabel.setGravity(Gravity.LEFT);

		this.seekBar = seekBar;
		this.startLabel = beginTime;
		this.endLabel = endTime;
		
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		
		startLabel.setText(startText);
		endLabel.setText(endText);
		
		this.timeLabel.setText("");
		
		// Scaled to 90% of the exact ratio; for a 1000 px bar and a maximum of 100, each step
		// moves the label 9 px.
		pixelsPerStep = (float)(((float) barWidth / maxValue) * 0.9);
	}

}
