package com.lansatec.app.event;

import com.lansatec.app.util.NetworkStatus;

/**
 * Posted by BlockScheduleService when the block state of the playing channel changes: whether a
 * copyright rule holds for it now (isConnected) and whether that rule blocks it outright, with
 * nothing to recommend instead (isMobile).
 */
public class BlockCheckEvent implements NetworkStatus {

	private final boolean restricted;
	private final boolean blocked;

	public BlockCheckEvent(boolean restricted, boolean blocked) {
		this.restricted = restricted;
		this.blocked = blocked;
	}

	/**
	 * Reports the restricted flag through the NetworkStatus interface, as the class comment maps
	 * it.
	 */
	@Override
	public boolean isConnected() {
		return restricted;
	}

	/**
	 * Reports the blocked flag. Both flags are fixed at construction.
	 */
	@Override
	public boolean isMobile() {
		return blocked;
	}
}
