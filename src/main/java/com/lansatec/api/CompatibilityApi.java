package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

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
}
