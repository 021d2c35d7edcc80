package com.cpsoft.youjiao.cc01;

/**
 * The build's constants (the build tool would generate this class).
 */
public final class BuildConfig {

	public static final String APPLICATION_ID = "com.cpsoft.youjiao.cc01";
	/** True in a release build: plugins are loaded from the downloaded jars, not from the project. */
	public static final boolean PLUGIN_MODE = true;
}
