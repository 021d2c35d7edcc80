package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

/**
 * main must name the class in hdp.jar that implements this interface; a method added here must be
 * implemented there too.
 */
@Plugin(main = "com.lansatec.plugin.CompatibilityPluginApi",pack = "hdp.jar")
public interface CompatibilityApi extends Api {

    boolean isDisableForceUpgrade();

    /**
     * The highest version this device may upgrade to, given the server's newest; 0 means no limit.
     */
    int maxUpgradeVersionCode(int maxVersionCode);

    /**
     * The file name to save the upgrade APK under, or null to guess it from the URL.
     */
    String upgradeApkFileName(String url);

    /** Whether this device is one of the BSL boxes (marked in the exit page's build info). */
    boolean isBslDevices();

    /** The player to use for a source (0: the default player). */
    int getPlayerTypeBySource(String url);
}
