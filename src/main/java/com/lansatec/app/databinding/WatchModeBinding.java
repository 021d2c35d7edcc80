package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/watch_mode.xml.
 */
public class WatchModeBinding {

	private final View rootView;
	/**
	 * The yes and no buttons are typed as plain View, so any view kind binds there. Their labels
	 * are the separate TextViews.
	 */
	public final View yesButton;
	public final TextView yesText;
	public final View noButton;
	public final TextView noText;

	private WatchModeBinding(View rootView) {
		this.rootView = rootView;
		yesButton = rootView.findViewById(R.id.yes_button);
		yesText = rootView.findViewById(R.id.yes_text);
		noButton = rootView.findViewById(R.id.no_button);
		noText = rootView.findViewById(R.id.no_text);
	}

	/**
	 * Only the parentless inflate exists, so the root has no layout params until it is added
	 * somewhere.
	 */
	public static WatchModeBinding inflate(LayoutInflater inflater) {
		return new WatchModeBinding(inflater.inflate(R.layout.watch_mode, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
