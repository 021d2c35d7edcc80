package com.lansatec.app.ui.main.contract;

import com.lansatec.app.frame.FrameView;

/**
 * The splash as SplashAdvertPresenter sees it: launch waits from onAdvertReset() (adverts asked
 * for) to onAdvertFinished(), and for the countdown of an advert shown.
 */
public interface SplashAdvertView extends FrameView {

    /**
     * The countdown of the shown advert runs for duration.
     */
    void showAdvert(String url, long duration);

    /**
     * Launch goes on from here.
     */
    void onAdvertFinished();

    void onAdvertReset();
}
