package com.lansatec.app.ui.live.contract;

import com.lansatec.app.frame.FrameView;

/**
 * What PlayerBusinessPresenter asks of the player screen (PlayerBusinessActivity).
 */
public interface PlayerBusinessView extends FrameView {

	/** The app ran longer than its launch count in days: the restart countdown. */
	void showRestartDialog();
}
