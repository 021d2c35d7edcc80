// Stand-in for the downloaded plugin jar's com.lansatec.plugin.CompatibilityPluginApi (hdp.jar):
// a device with no special rules.
package com.lansatec.plugin;

import android.content.Context;

import com.lansatec.api.CompatibilityApi;

public class CompatibilityPluginApi implements CompatibilityApi {

	public CompatibilityPluginApi(Context context) {
	}

	@Override
	public boolean isDisableForceUpgrade() {
		return false;
	}

	@Override
	public int maxUpgradeVersionCode(int maxVersionCode) {
		return 0;
	}

	@Override
	public String upgradeApkFileName(String url) {
		return null;
	}

	@Override
	public boolean isBslDevices() {
		return false;
	}

	@Override
	public int getPlayerTypeBySource(String url) {
		return 0;
	}
}
