package com.lansatec.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

	/**
	 * Any device with the telephony feature counts as a phone, so a box that has a phone module is
	 * treated as one too.
	 */
	public static boolean isPhone(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** Voice control is for the TV remote: a phone does not run the voice service. */
	/** A set-top box or TV: no phone module. */
	public static boolean isBoxDevice(Context context) {
		return !isPhone(context);
	}

	public static boolean shouldSkipVoiceService(Context context) {
		return isPhone(context);
	}

	/** A TV (television UI mode or leanback), run with the remote. */
	public static boolean isTv(Context context) {
		android.app.UiModeManager uiMode = (android.app.UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		// Either test is enough. A leanback device counts as a TV even when the current UI mode is
		// not television.
		return (uiMode != null && uiMode.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION)
				|| context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
	}

	/** Off a TV the OK/enter key clicks the focused view (the lists then leave the key to it). */
	public static boolean isClickOnEnter(Context context) {
		return !isTv(context);
	}

	/** A touch screen (the time-shift line then always shows its time). */
	public static boolean isTouchScreen(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
	}

	/** The player is made for TV boxes: a phone is not a supported device. */
	public static boolean isSupportedDevice(Context context) {
		return !isPhone(context);
	}
}
