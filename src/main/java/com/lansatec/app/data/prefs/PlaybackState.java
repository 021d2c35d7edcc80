package com.lansatec.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's running state kept between starts: launch count, advert show counts, upgrade check
 * date, the accepted first-run notice and the watch mode switch.
 */
public class PlaybackState {

	private final SharedPreferences prefs;
	/**
	 * Lives only in this instance. It is lost if the instance is dropped before applyChanges, and
	 * another instance does not see it.
	 */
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
		// Removes both notice keys, so getState and getErrorCode return 0 again and the notice
		// shows as unconfirmed.
		prefs.edit().remove("notice_state").remove("notice_version").apply();
	}

	public boolean isDisabled() {
		return prefs.getBoolean("advert_disabled", false);
	}

	public int getCount(int advertType) {
		// One key per advert type; type 3 is stored under "advert_count_3".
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
		// The pending value wins over the stored one. With neither set, the mode is on.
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
			// Cleared after writing, so hasPendingChanges is false until the next setModeEnabled.
			pendingModeEnabled = null;
		}
	}

	/** Clear cache: the running state starts again. */
	public void clear() {
		// Removes every key in this file, history and report id included. The pending mode and
		// autoShowCancelled are fields, so they stay as they are.
		prefs.edit().clear().apply();
	}

	/** The id of the crash report, made once per crash and shown on the crash page. */
	public String getReportId() {
		String id = prefs.getString("report_id", null);
		if (id == null) {
			// The id is 14 digits of local time then 4 random digits from 1000 to 9999, 18
			// characters in all. It is reused until report() removes it.
			id = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).format(new java.util.Date())
					+ (int) (Math.random() * 9000 + 1000);
			prefs.edit().putString("report_id", id).apply();
		}
		return id;
	}

	/** The crash is reported: the next crash gets an id of its own. */
	public void report() {
		prefs.edit().remove("report_id").apply();
	}

	/** True until the player has been opened once. */
	public boolean isFirstStart() {
		return prefs.getBoolean("first_start", true);
	}

	public void markStarted() {
		prefs.edit().putBoolean("first_start", false).apply();
	}

	/** The player's check mode (2: only supported devices may play). */
	public int getMode() {
		return prefs.getInt("check_mode", 0);
	}

	/** When the daily launch was last reported (ms). */
	public long getLastLaunchTime() {
		// 0 when no launch has been recorded.
		return prefs.getLong("last_launch_time", 0);
	}

	public void updateLaunchDate() {
		prefs.edit().putLong("last_launch_time", System.currentTimeMillis()).apply();
	}

	// the player's last channel (id and type), saved when it plays

	public boolean hasHistory() {
		// True once saveChannelId has been called, even with id 0, until clear() runs.
		return prefs.contains("last_channel_id");
	}

	public int lastChannelId() {
		return prefs.getInt("last_channel_id", 0);
	}

	public int lastItemId() {
		return prefs.getInt("last_item_id", 0);
	}

	public void saveChannelId(int id) {
		prefs.edit().putInt("last_channel_id", id).apply();
	}

	public void saveItemId(int itemId) {
		prefs.edit().putInt("last_item_id", itemId).apply();
	}

	/** The menu (with its time shift) opens once a channel has played. */
	public boolean canShowTimeShift() {
		return hasHistory();
	}

	/** The player's adverts stop showing by themselves until the next start. */
	public void cancelAutoShow() {
		// Held in memory only, so a new instance starts with adverts auto-showing again.
		autoShowCancelled = true;
	}

	public boolean isAutoShowCancelled() {
		return autoShowCancelled;
	}

	private boolean autoShowCancelled;
}
