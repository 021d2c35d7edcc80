package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/sub_menu.xml.
 */
public class SubMenuBinding {

	private final View rootView;
	public final ScrollView scrollView;
	public final View bootModeView;
	public final RadioButton optionZero;
	public final RadioButton optionOne;
	public final RadioButton optionTwo;
	public final CheckBox firstToggle;
	public final RadioButton themeZero;
	public final RadioButton themeOne;
	public final RadioButton themeTwo;
	public final CheckBox secondToggle;
	public final CheckBox thirdToggle;

	private SubMenuBinding(View rootView) {
		this.rootView = rootView;
		scrollView = rootView.findViewById(R.id.scroll_view);
		bootModeView = rootView.findViewById(R.id.boot_mode_view);
		optionZero = rootView.findViewById(R.id.option_zero);
		optionOne = rootView.findViewById(R.id.option_one);
		optionTwo = rootView.findViewById(R.id.option_two);
		firstToggle = rootView.findViewById(R.id.first_toggle);
		themeZero = rootView.findViewById(R.id.theme_zero);
		themeOne = rootView.findViewById(R.id.theme_one);
		themeTwo = rootView.findViewById(R.id.theme_two);
		secondToggle = rootView.findViewById(R.id.second_toggle);
		thirdToggle = rootView.findViewById(R.id.third_toggle);
	}

	public static SubMenuBinding inflate(LayoutInflater inflater) {
		// Detached; the root's layout_ attributes are ignored until a container supplies its own.
		return new SubMenuBinding(inflater.inflate(R.layout.sub_menu, null, false));
	}

	/**
	 * With attachToParent true, inflate returns parent, so fields are searched across the whole
	 * parent, a same id elsewhere in it may be found first, and getRoot returns parent.
	 */
	public static SubMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		return new SubMenuBinding(inflater.inflate(R.layout.sub_menu, parent, attachToParent));
	}

	public View getRoot() {
		return rootView;
	}
}
