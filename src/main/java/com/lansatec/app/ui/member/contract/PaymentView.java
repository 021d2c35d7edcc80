package com.lansatec.app.ui.member.contract;

import com.lansatec.app.frame.FrameView;

/**
 * The payment screen as PaymentPresenter sees it.
 */
public interface PaymentView extends FrameView {

	void showAccount(String mobile);

	/**
	 * The payment QR code, given as its url.
	 */
	void showQrCode(String url);

	void showExpired();

	/** The payment code expired: shows the reload view. */
	void showPaymentView();

	void navigateToLogin();

	void showActivateButton();

	void finish();
}
