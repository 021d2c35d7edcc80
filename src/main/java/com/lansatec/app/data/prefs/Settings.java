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
		// Shares the "settings" file with AspectRatioHelper. Keys here must not reuse its
		// "aspect_ratio" and "player_type".
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** A key made once per installation, identifying this box's playback session. */
	public String getSessionKey() {
		String key = prefs.getString("session_key", null);
		if (key == null) {
			// Made and stored on first use only. clearStorage removes it, so the next call makes a
			// new key.
			key = UUID.randomUUID().toString();
			prefs.edit().putString("session_key", key).apply();
		}
		return key;
	}

	/** Start the app when the box boots. */
	public boolean isNotifyEnabled() {
		return prefs.getBoolean("auto_start", false);
	}

	public void setNotifyEnabled(boolean enabled) {
		prefs.edit().putBoolean("auto_start", enabled).apply();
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
	// the menu's settings (ui/live/fragment/SubMenu*Fragment); the player reads the same keys

	public boolean isAutoSwitch() {
		return prefs.getBoolean("auto_switch", true);
	}

	public void setAutoSwitch(boolean autoSwitch) {
		prefs.edit().putBoolean("auto_switch", autoSwitch).apply();
	}

	/** Channel keys: 0 up = previous channel, 1 reversed. */
	public int getKeyDownMode() {
		return prefs.getInt("key_down_mode", 0);
	}

	public void setKeyDownMode(int mode) {
		prefs.edit().putInt("key_down_mode", mode).apply();
	}

	/** OK/menu keys: 0 time shift, 1 the settings and source panels. */
	public int getKeyUpMode() {
		return prefs.getInt("key_up_mode", 0);
	}

	public void setKeyUpMode(int mode) {
		prefs.edit().putInt("key_up_mode", mode).apply();
	}

	public int getBootMode() {
		return prefs.getInt("boot_mode", 0);
	}

	public void setBootMode(int mode) {
		prefs.edit().putInt("boot_mode", mode).apply();
	}

	public int getThemeValue() {
		return prefs.getInt("theme", 0);
	}

	public void setThemeValue(int theme) {
		prefs.edit().putInt("theme", theme).apply();
	}

	public boolean isEpgEnabled() {
		return prefs.getBoolean("epg_enabled", true);
	}

	public void setEpgEnabled(boolean enabled) {
		prefs.edit().putBoolean("epg_enabled", enabled).apply();
	}

	public boolean isVoiceEnabled() {
		return prefs.getBoolean("voice_enabled", true);
	}

	public void setVoiceEnabled(boolean enabled) {
		prefs.edit().putBoolean("voice_enabled", enabled).apply();
	}

	/** Live only: no time shift. */
	public boolean isLiveOnly() {
		return prefs.getBoolean("live_only", false);
	}

	public void setLiveOnly(boolean liveOnly) {
		prefs.edit().putBoolean("live_only", liveOnly).apply();
	}

	public int getAspectMode() {
		return prefs.getInt("aspect_mode", 0);
	}

	public void setAspectMode(int mode) {
		prefs.edit().putInt("aspect_mode", mode).apply();
	}

	public boolean isExtremeSwitchEnabled() {
		return prefs.getBoolean("extreme_switch", false);
	}

	public void setExtremeSwitchEnabled(boolean enabled) {
		prefs.edit().putBoolean("extreme_switch", enabled).apply();
	}

	/** Clear cache: every setting back to its default. */
	public void clearStorage() {
		// Clears the whole shared file: the session key and AspectRatioHelper's aspect ratio and
		// player type go too.
		prefs.edit().clear().apply();
	}
}
