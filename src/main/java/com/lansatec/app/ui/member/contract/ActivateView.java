package com.lansatec.app.ui.member.contract;

import com.lansatec.app.frame.FrameView;

/**
 * The activation screen as ActivatePresenter sees it.
 */
public interface ActivateView extends FrameView {

	void showLoginAccount(String ids);

	void resetCodeViews();

	/**
	 * Puts text into the code box at index.
	 */
	void showInputCode(int index, String text);

	void deleteCode(int moveIndex);

	/**
	 * isSuccess picks the outcome; msg is shown with it.
	 */
	void showActivateResult(boolean isSuccess, String msg);

	void showBindConfirm(String code, String ids);
}
