package com.lansatec.app.event;

import android.content.Intent;

/**
 * Posted by the overlays and menus: an operating code (2 aspect ratio, 4 channel manager, ...) with
 * its data, handled by the player like an operating result.
 */
public class OperatingMenuEvent {

	private final int code;
	/**
	 * Carries the data for the code the way an operating result's Intent would, so both are
	 * handled alike.
	 */
	private final Intent intent;

	public OperatingMenuEvent(int code, Intent intent) {
		this.code = code;
		this.intent = intent;
	}

	public int getCode() {
		return code;
	}

	public Intent getIntent() {
		return intent;
	}
}
