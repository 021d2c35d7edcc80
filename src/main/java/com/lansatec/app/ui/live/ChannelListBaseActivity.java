/*
 * Empty abstract base that places the channel list on FrameActivity.
 */
package com.lansatec.app.ui.live;

import com.lansatec.app.frame.FrameActivity;

public abstract class ChannelListBaseActivity extends FrameActivity {
}
