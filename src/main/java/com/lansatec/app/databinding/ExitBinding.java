package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/exit.xml.
 */
public class ExitBinding {

	/**
	 * Typed ConstraintLayout because inflate casts the layout root; another root tag throws
	 * ClassCastException there.
	 */
	private final ConstraintLayout rootView;
	public final ConstraintLayout rootLayout;
	public final LinearLayout recommendGroup;
	public final ImageView recommendImage;
	public final Button recommendButton;
	/**
	 * An ImageView here, while the loading_view of ActivityMainBinding is a ProgressBar under a
	 * different id.
	 */
	public final ImageView loadingView;
	public final ProgressBar progressBar;
	public final LinearLayout backgroundView;
	public final TextView titleText;
	public final TextView phoneText;
	public final TextView expireText;
	public final Button closeButton;
	public final Button confirmButton;
	public final CheckBox autoStartCheck;
	public final Button logoutButton;
	public final Button actionButton;

	private ExitBinding(ConstraintLayout rootView) {
		this.rootView = rootView;
		// The same object as rootView, not a separate lookup.
		rootLayout = rootView;
		// Ids in this layout are camelCase, so R.id.progressBar here is not R.id.progress_bar of
		// the channel layouts.
		recommendGroup = rootView.findViewById(R.id.recommendGroup);
		recommendImage = rootView.findViewById(R.id.recommendImage);
		recommendButton = rootView.findViewById(R.id.recommendButton);
		loadingView = rootView.findViewById(R.id.loadingView);
		progressBar = rootView.findViewById(R.id.progressBar);
		backgroundView = rootView.findViewById(R.id.backgroundView);
		titleText = rootView.findViewById(R.id.titleText);
		phoneText = rootView.findViewById(R.id.phoneText);
		expireText = rootView.findViewById(R.id.expireText);
		closeButton = rootView.findViewById(R.id.closeButton);
		confirmButton = rootView.findViewById(R.id.confirmButton);
		autoStartCheck = rootView.findViewById(R.id.autoStartCheck);
		logoutButton = rootView.findViewById(R.id.logoutButton);
		actionButton = rootView.findViewById(R.id.actionButton);
	}

	public static ExitBinding inflate(LayoutInflater inflater) {
		return new ExitBinding((ConstraintLayout) inflater.inflate(R.layout.exit, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
