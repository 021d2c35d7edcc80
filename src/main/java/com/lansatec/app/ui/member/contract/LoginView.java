package com.lansatec.app.ui.member.contract;

import com.lansatec.app.frame.FrameView;

/**
 * The login screen as LoginPresenter sees it.
 */
public interface LoginView extends FrameView {

	/**
	 * The login QR code as raw bytes.
	 */
	void showQrCode(byte[] bytes);

	/** The login code expired: shows the reload view. */
	void showLoginView();

	void openPayment();

	void finish();
}
