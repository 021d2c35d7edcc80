package com.lansatec.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's running state kept between starts: launch count, advert show counts, upgrade check
 * date, the accepted first-run notice and the watch mode switch.
 */
public class PlaybackState {

	private final SharedPreferences prefs;
	private Boolean pendingModeEnabled;

	public PlaybackState(Context context) {
		prefs = context.getSharedPreferences("playback_state", Context.MODE_PRIVATE);
	}

	public int getLaunchCount() {
		return prefs.getInt("launch_count", 0);
	}

	public void setLaunchCount(int count) {
		prefs.edit().putInt("launch_count", count).apply();
	}

	/** 0 until the first-run notice is confirmed, then 1. */
	public int getState() {
		return prefs.getInt("notice_state", 0);
	}

	public void setState(int state) {
		prefs.edit().putInt("notice_state", state).apply();
	}

	/** The version code the first-run notice was confirmed for. */
	public int getErrorCode() {
		return prefs.getInt("notice_version", 0);
	}

	public void setErrorCode(int versionCode) {
		prefs.edit().putInt("notice_version", versionCode).apply();
	}

	public void reset() {
		prefs.edit().remove("notice_state").remove("notice_version").apply();
	}

	public boolean isDisabled() {
		return prefs.getBoolean("advert_disabled", false);
	}

	public int getCount(int advertType) {
		return prefs.getInt("advert_count_" + advertType, 0);
	}

	public void setCount(int advertType, int count) {
		prefs.edit().putInt("advert_count_" + advertType, count).apply();
	}

	public boolean isUpgradeIgnored() {
		return prefs.getBoolean("upgrade_ignored", false);
	}

	public String getLastCheckDate() {
		return prefs.getString("upgrade_check_date", null);
	}

	public void setLastCheckDate(String date) {
		prefs.edit().putString("upgrade_check_date", date).apply();
	}

	public boolean isModeEnabled() {
		return pendingModeEnabled != null ? pendingModeEnabled : prefs.getBoolean("watch_mode_enabled", true);
	}

	/** Kept pending until applyChanges(). */
	public void setModeEnabled(boolean enabled) {
		pendingModeEnabled = enabled;
	}

	public boolean hasPendingChanges() {
		return pendingModeEnabled != null;
	}

	public void applyChanges() {
		if (pendingModeEnabled != null) {
			prefs.edit().putBoolean("watch_mode_enabled", pendingModeEnabled).apply();
			pendingModeEnabled = null;
		}
	}
}
