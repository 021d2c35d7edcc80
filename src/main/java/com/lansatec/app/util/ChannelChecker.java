package com.lansatec.app.util;

import com.lansatec.app.data.repository.LaunchLoader;
import com.lansatec.app.model.entity.BlockConditionsModel;

import java.util.List;

import javax.inject.Inject;

/**
 * The copyright block conditions of the launch config that hold for this box now (time window,
 * version and region), or null.
 */
public class ChannelChecker {

	@Inject
	public LaunchLoader launchLoader;

	public BlockConditionsModel getConditions() {
		BlockConditionsModel conditions = launchLoader.conditions;
		if (conditions == null) {
			return null;
		}
		long now = System.currentTimeMillis() / 1000L;
		if ((conditions.getStart() > 0 && now < conditions.getStart())
				|| (conditions.getEnd() > 0 && now > conditions.getEnd())) {
			return null;
		}
		List<String> versions = conditions.getVersion();
		if (versions != null && !versions.isEmpty() && !versions.contains("1002")) {
			return null;
		}
		List<String> regions = conditions.getRegions();
		if (regions != null && !regions.isEmpty()
				&& !regions.contains(launchLoader.province) && !regions.contains(launchLoader.city)) {
			return null;
		}
		return conditions;
	}
}
