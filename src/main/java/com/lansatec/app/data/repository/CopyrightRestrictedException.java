package com.lansatec.app.data.repository;

/**
 * The channel is restricted for copyright now: another channel may carry the same content.
 */
public class CopyrightRestrictedException extends RuntimeException {

	/**
	 * The number of the restricted channel, used to look for another channel with the same
	 * content.
	 */
	public final int channelNum;

	public CopyrightRestrictedException(int channelNum) {
		super("channel " + channelNum + " restricted");
		this.channelNum = channelNum;
	}
}
