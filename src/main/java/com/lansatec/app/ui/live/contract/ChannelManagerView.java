package com.lansatec.app.ui.live.contract;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.ChannelModel;

import java.util.List;

/**
 * What ChannelManagerPresenter asks of the channel manager (types, channels, collected channels).
 */
public interface ChannelManagerView extends FrameView {

	/**
	 * Marks the channel now playing.
	 */
	void updatePlayingChannel(ChannelModel channelModel);

	/** The collected channels of the type (null: none). */
	void showChannels(List groups);

	/**
	 * The totals for the manager's counters.
	 */
	void showChannelCount(int totalCount, int channelCount);

	/** A channel was collected or uncollected. */
	void markChannel(ChannelModel channelModel);

	/**
	 * The types, as a raw list.
	 */
	void showTypes(List types);

	/**
	 * The channels of the chosen type, as a raw list.
	 */
	void showChannelList(List channels);
}
