package com.lansatec.app.ui.live.contract;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;

import java.util.List;

/**
 * What ChannelChoosePresenter asks of the two-pane channel chooser.
 */
public interface ChannelChooseView extends FrameView {

	/**
	 * The types for the left pane.
	 */
	void showTypes(List<ChannelTypeModel> types);

	/**
	 * The channels for the right pane.
	 */
	void showChannels(List<ChannelModel> channels);
}
