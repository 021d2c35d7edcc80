package com.lansatec.app.ui.main.contract;

import com.lansatec.app.frame.FrameView;

/**
 * Adds nothing to FrameView.
 */
public interface UpgradeView extends FrameView {
}
