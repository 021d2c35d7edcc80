package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/sub_menu_player.xml.
 */
public class SubMenuPlayerBinding {

	/**
	 * The inflated layout root. Every field below is looked up under it once, at construction.
	 */
	private final View rootView;
	public final RadioButton type0Button;
	public final RadioButton type1Button;
	public final RadioButton type2Button;
	public final RadioButton type3Button;
	public final RadioButton type4Button;
	public final RadioButton aspectMode0Button;
	public final RadioButton aspectMode1Button;
	public final RadioButton aspectMode2Button;
	public final CheckBox extremeSwitchCheckBox;

	private SubMenuPlayerBinding(View rootView) {
		this.rootView = rootView;
		// findViewById returns null for an id the layout lacks, so a field here is null, not an
		// exception, if the XML drops that view.
		type0Button = rootView.findViewById(R.id.type0_button);
		type1Button = rootView.findViewById(R.id.type1_button);
		type2Button = rootView.findViewById(R.id.type2_button);
		type3Button = rootView.findViewById(R.id.type3_button);
		type4Button = rootView.findViewById(R.id.type4_button);
		aspectMode0Button = rootView.findViewById(R.id.aspect_mode0_button);
		aspectMode1Button = rootView.findViewById(R.id.aspect_mode1_button);
		aspectMode2Button = rootView.findViewById(R.id.aspect_mode2_button);
		extremeSwitchCheckBox = rootView.findViewById(R.id.extreme_switch_check_box);
	}

	/**
	 * Inflates with no parent, so the root's layout_* attributes are not applied until a caller
	 * adds it to a container.
	 */
	public static SubMenuPlayerBinding inflate(LayoutInflater inflater) {
		return new SubMenuPlayerBinding(inflater.inflate(R.layout.sub_menu_player, null, false));
	}

	/**
	 * With attachToParent true, LayoutInflater.inflate returns the parent instead of the layout's
	 * root, so rootView and every lookup then use the parent.
	 */
	public static SubMenuPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		return new SubMenuPlayerBinding(inflater.inflate(R.layout.sub_menu_player, parent, attachToParent));
	}

	public View getRoot() {
		return rootView;
	}
}
