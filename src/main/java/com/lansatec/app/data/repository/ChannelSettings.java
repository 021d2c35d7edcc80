package com.lansatec.app.data.repository;

import com.lansatec.app.model.entity.UpdateApkConfigModel;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * The upgrade config is the launch config: the one loaded at start unless a fresh one is asked for.
 */
public class ChannelSettings {

	@Inject
	public LaunchLoader launchLoader;

	public Observable<UpdateApkConfigModel> fetchUpgradeConfig(boolean force) {
		if (!force && launchLoader.config != null) {
			return Observable.just(launchLoader.config);
		}
		return launchLoader.load();
	}
}
