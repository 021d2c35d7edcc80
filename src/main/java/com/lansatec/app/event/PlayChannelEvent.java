package com.lansatec.app.event;

import com.lansatec.app.model.entity.ChannelModel;

/**
 * Asks the player to play a channel (position: seconds back from live, 0 for live).
 */
public class PlayChannelEvent {

	private final ChannelModel channel;
	/**
	 * Seconds back from live: 0 plays live, and 90 starts a minute and a half behind.
	 */
	private final long position;

	public PlayChannelEvent(ChannelModel channel, long position) {
		this.channel = channel;
		this.position = position;
	}

	public ChannelModel getChannel() {
		return channel;
	}

	public long getPosition() {
		return position;
	}
}
