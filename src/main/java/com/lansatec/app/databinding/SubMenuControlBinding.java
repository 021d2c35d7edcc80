package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/sub_menu_control.xml.
 */
public class SubMenuControlBinding {

	private final View rootView;
	public final CheckBox autoSwitch;
	public final RadioButton modeZero;
	public final RadioButton modeOne;
	public final RadioButton styleZero;
	public final RadioButton styleOne;

	private SubMenuControlBinding(View rootView) {
		this.rootView = rootView;
		autoSwitch = rootView.findViewById(R.id.auto_switch);
		modeZero = rootView.findViewById(R.id.mode_zero);
		// mode_one is a RadioButton here and a Button in ChannelOperateBinding; each search stays
		// under its own root.
		modeOne = rootView.findViewById(R.id.mode_one);
		styleZero = rootView.findViewById(R.id.style_zero);
		styleOne = rootView.findViewById(R.id.style_one);
	}

	public static SubMenuControlBinding inflate(LayoutInflater inflater) {
		return new SubMenuControlBinding(inflater.inflate(R.layout.sub_menu_control, null, false));
	}

	/**
	 * With attachToParent true, inflate returns parent, so fields are searched across the whole
	 * parent and getRoot returns parent, not this layout.
	 */
	public static SubMenuControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		return new SubMenuControlBinding(inflater.inflate(R.layout.sub_menu_control, parent, attachToParent));
	}

	public View getRoot() {
		return rootView;
	}
}
