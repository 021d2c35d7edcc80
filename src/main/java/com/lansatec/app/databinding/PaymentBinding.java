package com.lansatec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpsoft.youjiao.cc01.R;

/**
 * View binding of layout/member_payment.xml.
 */
public class PaymentBinding {

	private final View rootView;
	public final ImageView qrCodeImage;
	public final TextView reloadView;
	public final TextView accountText;
	public final TextView expiryText;
	public final Button activateButton;
	public final Button switchAccountButton;

	private PaymentBinding(View rootView) {
		this.rootView = rootView;
		// The same ids as in LoginBinding but in another layout; lookups never cross roots.
		qrCodeImage = rootView.findViewById(R.id.qr_code_image);
		reloadView = rootView.findViewById(R.id.reload_view);
		accountText = rootView.findViewById(R.id.account_text);
		expiryText = rootView.findViewById(R.id.expiry_text);
		activateButton = rootView.findViewById(R.id.activate_button);
		switchAccountButton = rootView.findViewById(R.id.switch_account_button);
	}

	public static PaymentBinding inflate(LayoutInflater inflater) {
		// Detached; the caller adds the root to a container.
		return new PaymentBinding(inflater.inflate(R.layout.member_payment, null, false));
	}

	public View getRoot() {
		return rootView;
	}
}
