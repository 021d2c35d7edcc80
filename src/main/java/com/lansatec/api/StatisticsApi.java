package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

/**
 * The statistics plugin: counts what the player reports.
 */
@Plugin(main = "com.lansatec.plugin.StatisticsPluginApi",pack = "hdp.jar")
public interface StatisticsApi extends Api {

    /**
     * Reports how many shopping channels were hidden.
     */
    void countHiddenShoppingChannel(int count);
}
