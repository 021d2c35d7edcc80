package com.lansatec.app.event;

import com.lansatec.app.model.entity.ChannelModel;

/**
 * Posted by the player when it changes to another channel.
 */
public class ChannelEvent {

	/**
	 * The channel now playing. It is final, so it is set once per event.
	 */
	private final ChannelModel channel;

	public ChannelEvent(ChannelModel channel) {
		this.channel = channel;
	}

	public ChannelModel getChannel() {
		return channel;
	}
}
