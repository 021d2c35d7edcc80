package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/member_login.xml.
 */
public class LoginBinding {

	private final View rootView;
	public final ImageView qrCodeImage;
	public final TextView reloadView;

	private LoginBinding(View rootView) {
		this.rootView = rootView;
		// qr_code_image and reload_view are also bound in PaymentBinding; each binding searches
		// only its own root.
		qrCodeImage = rootView.findViewById(R.id.qr_code_image);
		reloadView = rootView.findViewById(R.id.reload_view);
	}

	public static LoginBinding inflate(LayoutInflater inflater) {
		return new LoginBinding(inflater.inflate(R.layout.member_login, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
