// Stand-in for the downloaded plugin jar's com.lansatec.plugin.HdpPluginApi (hdp.jar): leaves the
// download address as it is.
package com.lansatec.plugin;

import android.content.Context;

import com.lansatec.api.HdpApi;

public class HdpPluginApi implements HdpApi {

	public HdpPluginApi(Context context) {
	}

	@Override
	public String rewriteApkDownloadUrl(String url) {
		return url;
	}
}
