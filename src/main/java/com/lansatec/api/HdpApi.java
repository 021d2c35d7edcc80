package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

@Plugin(main = "com.lansatec.plugin.HdpPluginApi",pack = "hdp.jar")
public interface HdpApi extends Api {

    /**
     * Returns the address to download the upgrade APK from, given the one built from the config.
     */
    String rewriteApkDownloadUrl(String url);
}
