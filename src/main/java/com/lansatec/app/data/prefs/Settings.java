package com.lansatec.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user's settings.
 */
public class Settings {

	private final SharedPreferences prefs;

	public Settings(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** A key made once per installation, identifying this box's playback session. */
	public String getSessionKey() {
		String key = prefs.getString("session_key", null);
		if (key == null) {
			key = UUID.randomUUID().toString();
			prefs.edit().putString("session_key", key).apply();
		}
		return key;
	}

	public int getWatchMode() {
		return prefs.getInt("watch_mode", 0);
	}

	public void setWatchMode(int mode) {
		prefs.edit().putInt("watch_mode", mode).apply();
	}

	public int getLastWatchMode() {
		return prefs.getInt("last_watch_mode", 0);
	}

	public void setLastWatchMode(int mode) {
		prefs.edit().putInt("last_watch_mode", mode).apply();
	}
}
