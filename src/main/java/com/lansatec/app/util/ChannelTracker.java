package com.lansatec.app.util;

import com.lansatec.app.model.entity.ChannelModel;

/**
 * Records what the player does with channels (switches, source changes, resolve failures) in the
 * log.
 */
public class ChannelTracker {

	public static final String TAG = Logger.tag("ChannelTracker");

	public void trackSwitch(ChannelModel channel) {
		Logger.info(TAG, "switch: " + channel.getNum() + " " + channel.getName());
	}

	public void trackSameChannel(ChannelModel channel) {
		Logger.info(TAG, "source change: " + channel.getNum() + " " + channel.getName());
	}

	/**
	 * A null channel logs nothing. trackSwitch and trackSameChannel have no such guard and need a
	 * non-null channel.
	 */
	public void trackPreviousChannel(ChannelModel channel) {
		if (channel != null) {
			Logger.info(TAG, "previous: " + channel.getNum() + " " + channel.getName());
		}
	}

	public void trackResolveStart(String name) {
		Logger.info(TAG, "resolve: " + name);
	}

	public void trackResolveFailure(String name) {
		Logger.info(TAG, "resolve failed: " + name);
	}
}
