package com.lansatec.app.ui.main.contract;

import com.lansatec.app.frame.FrameView;

/**
 * The splash as MainPresenter sees it while the launch config loads.
 */
public interface LaunchView extends FrameView {

    /**
     * Shown until checkVersionAndStart or showNetworkError.
     */
    void showLoading();

    /** The launch config is loaded: check the version, then startup is initialised. */
    void checkVersionAndStart();

    /** The launch config could not be loaded. */
    void showNetworkError();
}
