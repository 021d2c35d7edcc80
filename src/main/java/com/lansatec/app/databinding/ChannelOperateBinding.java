package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.ui.widget.TimeShiftLineView;

/**
 * View binding of layout/channel_operate.xml.
 */
public class ChannelOperateBinding {

	private final View rootView;
	public final RadioGroup modeButtons;
	/**
	 * By id, options one to four are the day, extra, program and source list choices, in that
	 * order.
	 */
	public final RadioButton optionOne;
	public final RadioButton optionTwo;
	public final RadioButton optionThree;
	public final RadioButton optionFour;
	public final FrameLayout panelContainer;
	public final RecyclerView dayList;
	/**
	 * LinearLayouts, not RecyclerViews like dayList and programList, so they have no adapter and
	 * their rows must be added as child views.
	 */
	public final LinearLayout extraList;
	public final TextView emptyView;
	public final Button playButton;
	public final TimeShiftLineView playbackView;
	public final RecyclerView programList;
	public final LinearLayout sourceList;
	/**
	 * Buttons, separate from the option RadioButtons; mode_one is also bound in
	 * SubMenuControlBinding, as a RadioButton there.
	 */
	public final Button modeOne;
	public final Button modeTwo;
	public final Button modeThree;
	public final Button modeFour;

	private ChannelOperateBinding(View rootView) {
		this.rootView = rootView;
		modeButtons = rootView.findViewById(R.id.operate_mode_buttons);
		optionOne = rootView.findViewById(R.id.option_day_list);
		optionTwo = rootView.findViewById(R.id.option_extra_list);
		optionThree = rootView.findViewById(R.id.option_program_list);
		optionFour = rootView.findViewById(R.id.option_source_list);
		panelContainer = rootView.findViewById(R.id.operate_panel_container);
		dayList = rootView.findViewById(R.id.operate_day_list);
		extraList = rootView.findViewById(R.id.operate_extra_list);
		emptyView = rootView.findViewById(R.id.operate_empty_view);
		playButton = rootView.findViewById(R.id.operate_play_button);
		playbackView = rootView.findViewById(R.id.operate_playback_view);
		programList = rootView.findViewById(R.id.operate_program_list);
		sourceList = rootView.findViewById(R.id.operate_source_list);
		modeOne = rootView.findViewById(R.id.mode_one);
		modeTwo = rootView.findViewById(R.id.mode_two);
		modeThree = rootView.findViewById(R.id.mode_three);
		modeFour = rootView.findViewById(R.id.mode_four);
	}

	public static ChannelOperateBinding inflate(LayoutInflater inflater) {
		// Detached; the caller adds the root to a container.
		return new ChannelOperateBinding(inflater.inflate(R.layout.channel_operate, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
