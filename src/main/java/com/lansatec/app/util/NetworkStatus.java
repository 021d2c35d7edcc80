package com.lansatec.app.util;

/**
 * The state of the network after a change.
 */
public interface NetworkStatus {

	boolean isConnected();

	boolean isMobile();
}
