package com.lansatec.app.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the runtime permissions a screen needs that are not granted yet.
 */
public class PermissionRequest {

	/**
	 * The request code that onRequestPermissionsResult receives for this request.
	 */
	public static final int REQUEST_CODE = 0x501;

	private final Activity activity;
	private final List<String> permissions = new ArrayList<>();

	public PermissionRequest(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Duplicates are kept, but only ungranted ones are asked for.
	 */
	public PermissionRequest permission(String permission) {
		permissions.add(permission);
		return this;
	}

	public PermissionRequest permissions(String... permissions) {
		for (String permission : permissions) {
			permission(permission);
		}
		return this;
	}

	public void request() {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Nothing is asked when every permission is held or the list is empty. The answer comes
		// later, in the activity's onRequestPermissionsResult.
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}
}
