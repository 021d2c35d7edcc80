package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;
import com.lansatec.app.ui.widget.MaxHeightLinearLayout;
import com.lansatec.app.ui.widget.TimeShiftLineView;

/**
 * View binding of layout/channel_control.xml.
 */
public class ChannelControlBinding {

	private final View rootView;
	public final TextView titleText;
	public final TextView subtitleText;
	public final TextView hintText;
	public final TimeShiftLineView timeShiftView;
	public final RadioGroup modeGroup;
	public final RadioButton modeOneButton;
	public final RadioButton modeTwoButton;
	/**
	 * Typed as plain View, so the layout may use any view type for these two.
	 */
	public final View listButton;
	public final View backButton;
	public final FrameLayout popupContainer;
	/**
	 * The custom widget class must match the tag in the layout, or this constructor throws
	 * ClassCastException.
	 */
	public final MaxHeightLinearLayout popupPanel;
	public final TextView panelTitle;
	public final RadioGroup channelGroup;

	private ChannelControlBinding(View rootView) {
		// Every id here carries the control_ prefix; the field names drop it.
		this.rootView = rootView;
		titleText = rootView.findViewById(R.id.control_title_text);
		subtitleText = rootView.findViewById(R.id.control_subtitle_text);
		hintText = rootView.findViewById(R.id.control_hint_text);
		timeShiftView = rootView.findViewById(R.id.control_time_shift_view);
		modeGroup = rootView.findViewById(R.id.control_mode_group);
		modeOneButton = rootView.findViewById(R.id.control_mode_one_button);
		modeTwoButton = rootView.findViewById(R.id.control_mode_two_button);
		listButton = rootView.findViewById(R.id.control_list_button);
		backButton = rootView.findViewById(R.id.control_back_button);
		popupContainer = rootView.findViewById(R.id.control_popup_container);
		popupPanel = rootView.findViewById(R.id.control_popup_panel);
		panelTitle = rootView.findViewById(R.id.control_panel_title);
		channelGroup = rootView.findViewById(R.id.control_channel_group);
	}

	public static ChannelControlBinding inflate(LayoutInflater inflater) {
		// Detached; the caller must add the root to a container, which then supplies its layout
		// params.
		return new ChannelControlBinding(inflater.inflate(R.layout.channel_control, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
