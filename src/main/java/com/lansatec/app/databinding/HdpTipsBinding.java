package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/hdp_tips.xml.
 */
public class HdpTipsBinding {

	private final View rootView;
	public final ImageView imageView;

	private HdpTipsBinding(View rootView) {
		this.rootView = rootView;
		imageView = rootView.findViewById(R.id.image_view);
	}

	public static HdpTipsBinding inflate(LayoutInflater inflater) {
		// Detached; the caller must add the root to a container, which then supplies its layout
		// params.
		return new HdpTipsBinding(inflater.inflate(R.layout.hdp_tips, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
