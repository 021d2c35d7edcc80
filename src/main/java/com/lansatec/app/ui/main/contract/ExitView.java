package com.lansatec.app.ui.main.contract;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.RecommendModel;

/**
 * The exit page as ExitPresenter sees it: build info, the auto-start setting, the recommendation
 * with its download progress, and the member info.
 */
public interface ExitView extends FrameView {

    /**
     * Shows the current auto-start setting.
     */
    void setAutoStartChecked(boolean isChecked);

    /** Back to the player, which plays the given channel. */
    void finishWithChannel(int number);

    /** No recommendation: the page without its recommendation group. */
    void resetLayout();

    /**
     * The page title.
     */
    void setTitleText(String string);

    void showLogoutButton();

    void openActivateActivity();

    void hideProgress();

    /**
     * The membership's expiry, as shown.
     */
    void showExpireTime(String time);

    void showLoginPhone(String phoneNum);

    /**
     * Starts the installed recommended app by its package name.
     */
    void launchApp(String packageName);

    /** The config was reset and reloaded: start the app again. */
    void restartApp();

    /**
     * Closes the page once logout is done.
     */
    void finishAfterLogout();

    void showActionButton();

    /**
     * The recommendation's download progress; hideProgress removes it.
     */
    void showProgress(int total, int progress);

    void showRecommend(RecommendModel recommended);
}
