package com.lansatec.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored picture settings: the aspect ratio used where a channel has none of its own
 * (0 default, 1 fill, 4 4:3, 5 16:9) and the player type.
 */
public class AspectRatioHelper {

	private final SharedPreferences prefs;

	public AspectRatioHelper(Context context) {
		// This is the same "settings" file Settings uses, so Settings.clearStorage also resets
		// aspect ratio and player type.
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public int getAspectRatio() {
		return prefs.getInt("aspect_ratio", 0);
	}

	public void setAspectRatio(int aspectRatio) {
		prefs.edit().putInt("aspect_ratio", aspectRatio).apply();
	}

	/**
	 * No separate default is stored; this is the same value as getAspectRatio.
	 */
	public int getDefaultAspectRatio() {
		return getAspectRatio();
	}

	public int getPlayerType() {
		return prefs.getInt("player_type", 0);
	}

	public void setPlayerType(int playerType) {
		prefs.edit().putInt("player_type", playerType).apply();
	}
}
