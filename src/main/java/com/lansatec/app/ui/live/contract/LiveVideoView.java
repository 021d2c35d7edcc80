package com.lansatec.app.ui.live.contract;

import android.util.Pair;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.util.InstallCheckResult;

import java.util.List;
import java.util.Map;

/**
 * What LiveVideoPlayPresenter asks of the player screen (LivePlayActivity), under the names the
 * activity gives these roles. Toasts and lifecycle bindings come from FrameView.
 */
public interface LiveVideoView extends FrameView {

	/** Plays the resolved url with the chosen player type. */
	void playUrl(String url, Map<String, String> headers, int playerType);

	/** Back with the exit dialog hidden: a second press within 2 s exits. */
	void onExitPressed();

	/** Back otherwise: the exit screen. */
	void openExit();

	/** Digit entry: the channels found for the number typed so far. */
	void showChannelSummary(String number, List<ChannelModel> channels);

	/**
	 * Removes the now-playing banner.
	 */
	void hideNowPlaying();

	/** Around the blocking real-url lookup. */
	void showBuffering();

	/**
	 * Ends what showBuffering began around the real-url lookup.
	 */
	void hideBufferingView();

	/** A resolve starts: the no-playback hint is posted, dropped by hideChannelInfo when it ends. */
	void scheduleNoPlayMessage();

	/**
	 * Also drops the no-playback hint posted by scheduleNoPlayMessage.
	 */
	void hideChannelInfo();

	/** The channel and EPG banner, 2 s after a channel change. */
	void showChannelInfo(ChannelModel channel, InstallCheckResult<Pair<String, String>> programInfo);

	/** Each resolve: the waiting state; a real channel change blanks the failure image. */
	void onPlaybackState(boolean isSwitching);

	/** Each resolve: whether time shift may show its buffering. */
	void setSuppressBuffering(boolean suppress);

	/** A real channel change. */
	void postChannelEvent(ChannelModel channel);

	/** A channel change before its block/copyright check: the block schedule watches it. */
	void startBlockSchedule(ChannelModel channel);

	/**
	 * Ends the watching begun by startBlockSchedule.
	 */
	void stopBlockSchedule();

	/** Left / right with key mode 1. */
	void volumeDown();

	/**
	 * Right with key mode 1; the pair to volumeDown.
	 */
	void volumeUp();

	/** MENU key and the voice "settings" command. */
	void openMenu();

	/** The voice command came while voice is off. */
	void showNetworkError();

	/** OK: the channel list over the current page. */
	void showChannelList(ChannelModel channel, List<ChannelModel> channels);

	/** Source list and time shift of the current channel. */
	void openChannelControl(ChannelModel channel, int channelSource, long timeShiftOffset);

	/** The audio sample rate changed: the volume is scaled by old over new. */
	void adjustVolume(float amount);

	/** The channel's logo address. */
	void setCurrentMediaUrl(String url);

	/** No source left: the play-failed image or advert. */
	void showCurrentAdvert();

	/** Nothing to recommend. */
	void showNoSignal();

	/** The same content runs on another channel. */
	void showSwitchChannelDialog(ChannelModel channel);
}
