package com.lansatec.app.util;

/**
 * Holds what every player of this run shares: the session key of the box.
 */
public class PlaybackManager {

	private static final PlaybackManager instance = new PlaybackManager();

	/**
	 * Null until setSettings is called. Each call replaces the key for every caller of the single
	 * instance.
	 */
	private String sessionKey;

	public static PlaybackManager getInstance() {
		return instance;
	}

	public void setSettings(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getSessionKey() {
		return sessionKey;
	}
}
