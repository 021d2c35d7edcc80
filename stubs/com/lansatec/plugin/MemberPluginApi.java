// Stand-in for the downloaded plugin jar's com.lansatec.plugin.MemberPluginApi (hdp.jar): offers
// the activation-code entry unless the setting "hdp.member.activate" is "false". It checks nothing:
// the member server still decides every code.
package com.lansatec.plugin;

import android.content.Context;

import com.lansatec.api.MemberApi;

public class MemberPluginApi implements MemberApi {

	public MemberPluginApi(Context context) {
	}

	@Override
	public boolean enableActivate() {
		return !"false".equals(System.getProperty("hdp.member.activate"));
	}
}
