package com.lansatec.app.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Single;

/**
 * Checks runtime permissions for a screen: granted when all are held; otherwise the missing ones are
 * asked for (PermissionRequest) and the answer for now is "not granted".
 */
public class PermissionHelper {

	private final Activity activity;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public Single<PermissionResult> requestPermissions(String... permissions) {
		return Single.fromCallable(() -> {
			for (String permission : permissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					// Asks for the whole list (PermissionRequest keeps only the missing ones).
					// Answers false at once, without waiting for the user; permanentlyDenied is
					// never set here.
					new PermissionRequest(activity).permissions(permissions).request();
					return new PermissionResult(false, false);
				}
			}
			return new PermissionResult(true, false);
		});
	}
}
