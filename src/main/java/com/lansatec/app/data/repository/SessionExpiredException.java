package com.lansatec.app.data.repository;

import java.io.IOException;

/**
 * The member server no longer knows the saved login token.
 */
public class SessionExpiredException extends IOException {

	/**
	 * Checked, unlike the other repository exceptions, so code that throws it must declare or
	 * catch it.
	 */
	public SessionExpiredException(String message) {
		super(message);
	}
}
