package com.lansatec.app.util;

/**
 * The answer to a permission request: all granted, or refused (for good when the system will no
 * longer ask).
 */
public class PermissionResult {

	public final boolean granted;
	/**
	 * Only meaningful when granted is false.
	 */
	public final boolean permanentlyDenied;

	public PermissionResult(boolean granted, boolean permanentlyDenied) {
		this.granted = granted;
		this.permanentlyDenied = permanentlyDenied;
	}
}
