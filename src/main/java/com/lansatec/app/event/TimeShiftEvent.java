package com.lansatec.app.event;

import com.lansatec.app.model.entity.ChannelModel;

/**
 * Asks the player to play a channel shifted back by position seconds (0 is live).
 */
public class TimeShiftEvent {

	private final ChannelModel channel;
	/**
	 * Shift in seconds back from live: 0 is live, and 600 is ten minutes behind.
	 */
	private final long position;

	public TimeShiftEvent(ChannelModel channel, long position) {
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
