package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/member_activate.xml.
 */
public class ActivateBinding {

	private final View rootView;
	/** The busy overlay shown while an activation is sent. */
	public final FrameLayout pb;
	public final TextView idsView;
	public final TextView idsForm;
	/** The row of code cells (and the dashes between them). */
	public final LinearLayout containbe;

	/**
	 * A view missing from the layout leaves its field null; a view of another type throws
	 * ClassCastException here.
	 */
	private ActivateBinding(View rootView) {
		this.rootView = rootView;
		pb = rootView.findViewById(R.id.pb);
		idsView = rootView.findViewById(R.id.ids_view);
		idsForm = rootView.findViewById(R.id.ids_form);
		containbe = rootView.findViewById(R.id.containbe);
	}

	public static ActivateBinding inflate(LayoutInflater inflater) {
		// Inflated without a parent, so the root's layout_ attributes are ignored; the container
		// it is later added to supplies default layout params.
		return new ActivateBinding(inflater.inflate(R.layout.member_activate, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
