package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/system_menu.xml.
 */
public class SystemMenuBinding {

	private final View rootView;
	public final Button clearCacheButton;
	public final Button upgradeButton;

	private SystemMenuBinding(View rootView) {
		this.rootView = rootView;
		// Either field is null if system_menu.xml lacks that id. Callers use the fields directly.
		clearCacheButton = rootView.findViewById(R.id.clear_cache_button);
		upgradeButton = rootView.findViewById(R.id.upgrade_button);
	}

	public static SystemMenuBinding inflate(LayoutInflater inflater) {
		return new SystemMenuBinding(inflater.inflate(R.layout.system_menu, null, false));
	}

	/**
	 * When attachToParent is true, inflate returns the parent, so getRoot() is the parent and not
	 * the menu's own root.
	 */
	public static SystemMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		return new SystemMenuBinding(inflater.inflate(R.layout.system_menu, parent, attachToParent));
	}

	public View getRoot() {
		return rootView;
	}
}
