package com.lansatec.api;

/**
 * Base of the plugin interfaces: each names its implementing class and pack with @Plugin.
 */
public interface Api {
}
