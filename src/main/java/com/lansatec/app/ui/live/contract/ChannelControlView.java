package com.lansatec.app.ui.live.contract;

import android.view.View;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.ChannelModel;

import java.util.List;

/**
 * What ChannelControlPresenter asks of the control overlay (source, aspect ratio, time shift).
 */
public interface ChannelControlView extends FrameView {

	/** The channel can be played back: the EPG list button is shown. */
	void showLoading();

	/** No playback for the channel (today's EPG is not ready): the EPG list button is hidden. */
	void hideLoading();

	/**
	 * The name and subtitle shown for the current programme.
	 */
	void showProgramInfo(CharSequence name, CharSequence subtitle);

	/**
	 * checkedIndex is the source shown as chosen; the popup is placed against anchor.
	 */
	void showSourcePopup(CharSequence title, List<String> sources, int checkedIndex, View anchor);

	void showHint(CharSequence message);

	/** The time-shift line with its EPG points (seconds, title), the current shift and the days it spans. */
	void showPlayback(List epgs, long currentPlaybackTime, int maxDay);

	/**
	 * Removes the time-shift line shown by showPlayback.
	 */
	void hidePlayback();

	/** Plays the channel shifted back by position seconds (0 live). */
	void postPlayChannel(ChannelModel channel, long position);
}
