package com.lansatec.app.ui.live.contract;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.ChannelModel;

import java.util.List;

/**
 * What ChannelOperatePresenter asks of the channel operation screen (sources, aspect modes,
 * feedback entries, playback).
 */
public interface ChannelOperateView extends FrameView {

	/** The sources of the channel, the playing one at startIndex. */
	void showDayPrograms(List dayPrograms, int startIndex);

	/** Playback is offered: its option and the play button. */
	void showPlayControls();

	/** Plays the channel shifted back by time seconds. */
	void onChannelSelected(ChannelModel channel, long time);

	/** Today's EPG is not ready: no play button. */
	void hidePlayControls();

	/** The feedback entries. */
	void showDays(List dates);

	/** The time-shift line with its EPG points, the current shift and the days it spans. */
	void showPrograms(List programs, long position, int maxPlaybackDayNumber);

	/** Tomorrow's EPG is missing: the play button fetches it. */
	void hideEmptyView();

	/**
	 * Ended by onLoadFailed, which closes the screen.
	 */
	void showLoadingDialog();

	/** The loading ended with a message; the screen closes. */
	void onLoadFailed(String errorMsg);

	/**
	 * Called when the time-shift wait runs out.
	 */
	void onTimeShiftTimeout();

	/** No feedback entries: their option is hidden. */
	void hideTimeShift();

	/** The aspect mode (0, 1, 4, 5) shown as chosen. */
	void selectMode(int mode);
}
