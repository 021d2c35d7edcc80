package com.lansatec.app.event;

/**
 * Posted when a file (an upgrade APK) has been saved locally and should be installed.
 */
public class LocalFileEvent {

	/**
	 * A file system path. FrameActivity turns it into a file Uri for the installer.
	 */
	private final String path;

	public LocalFileEvent(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
