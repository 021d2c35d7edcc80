package com.lansatec.app.ui.live.contract;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.ChannelModel;

import java.util.List;

/**
 * What ChannelSourceListPresenter asks of a channel's source and playback list.
 */
public interface ChannelSourceListView extends FrameView {

	/**
	 * The channel's sources; index marks the chosen one.
	 */
	void setUrls(List<String> urls, int index);

	void showPlaybackEnabled();

	void showEpgList(List epgList, long dateTime, int maxPlaybackDayNumber);

	void showEpgNotReady();

	void showLoading();

	void hideLoading();

	/**
	 * dateTime is the playback time to seek to.
	 */
	void seekToPlaybackTime(ChannelModel channel, long dateTime);
}
