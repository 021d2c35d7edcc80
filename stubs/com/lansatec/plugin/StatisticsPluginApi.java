// Stand-in for the downloaded plugin jar's com.lansatec.plugin.StatisticsPluginApi (hdp.jar): keeps
// the last count it was given.
package com.lansatec.plugin;

import android.content.Context;

import com.lansatec.api.StatisticsApi;

public class StatisticsPluginApi implements StatisticsApi {

	public int hiddenShoppingChannels;

	public StatisticsPluginApi(Context context) {
	}

	@Override
	public void countHiddenShoppingChannel(int count) {
		hiddenShoppingChannels = count;
	}
}
