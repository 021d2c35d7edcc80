package com.lansatec.app.ui.live.contract;

import com.lansatec.app.frame.FrameView;

/**
 * What LiveCorePresenter asks of the player screen (LivePlayActivity): the outcome of the login
 * and membership checks.
 */
public interface LiveCoreView extends FrameView {

	/** The device is a member. */
	void onSceneStart();

	/** Logged in but the bill is not paid. */
	void openPayment();

	/** The login or membership check failed 20 times. */
	void openLogin();

	/** The device check of watch mode 2 failed. */
	void showConnectFailed();
}
