package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/activity_main.xml (a merge layout, inflated into its parent).
 */
public class ActivityMainBinding {

	private final ViewGroup rootView;
	public final ImageView advertImage;
	public final TextView countdownText;
	public final ProgressBar loadingView;

	private ActivityMainBinding(ViewGroup rootView) {
		this.rootView = rootView;
		// Lookups run over the whole parent, so a view with the same id outside this layout can be
		// found instead.
		advertImage = rootView.findViewById(R.id.advert_image);
		countdownText = rootView.findViewById(R.id.countdown_text);
		loadingView = rootView.findViewById(R.id.loading_view);
	}

	public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent) {
		// A merge layout needs a non-null parent; this overload attaches the layout's children
		// straight to it.
		inflater.inflate(R.layout.activity_main, parent);
		return new ActivityMainBinding(parent);
	}

	public View getRoot() {
		return rootView;
	}
}
