/*
 * Contract bound by its Plugin annotation to a named class in hdp.jar; it transforms a URL string
 * and combines three strings into one.
 */
package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

@Plugin(main = "com.lansatec.plugin.EncryptPluginApi",pack = "hdp.jar")
public interface EncryptApi extends Api {
    String encrypt(String url);

    String aceCalc(String mPip, String mID, String mCMCC);
}
