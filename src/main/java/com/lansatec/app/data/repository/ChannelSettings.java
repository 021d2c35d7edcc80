package com.lansatec.app.data.repository;

import com.lansatec.app.util.InstallCheckResult;
import com.lansatec.app.model.entity.UpdateApkConfigModel;
import com.lansatec.app.model.entity.UpdateBlockModel;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The upgrade config is the launch config: the one loaded at start unless a fresh one is asked for.
 */
public class ChannelSettings {

	/**
	 * Every getter reads this loader's fields, so before a load they give null or -1.
	 */
	@Inject
	public LaunchLoader launchLoader;

	/** When this run of the app started (the restart and daily-report checks count from it). */
	public final long firstLaunchTime = System.currentTimeMillis();

	public long getFirstLaunchTime() {
		return firstLaunchTime;
	}

	/** Loads the launch config again for its current block rules. */
	public Single<UpdateBlockModel> fetchUpdateBlock() {
		// Requests the server on every call. The map ignores the config and reads updateBlock,
		// which the same load has just set.
		return launchLoader.load().map(config -> launchLoader.updateBlock).firstOrError();
	}

	public Observable<UpdateApkConfigModel> fetchUpgradeConfig(boolean force) {
		// LaunchLoader.update clears config, so after an address change this path loads from the
		// new address.
		if (!force && launchLoader.config != null) {
			return Observable.just(launchLoader.config);
		}
		return launchLoader.load();
	}

	/** The launch config loaded at start, if any (the menu's boot mode row, the crash page's update hint). */
	public InstallCheckResult<UpdateApkConfigModel> getInstallCheckResult() {
		return launchLoader.config != null ? InstallCheckResult.of(launchLoader.config) : InstallCheckResult.empty();
	}

	/**
	 * The exit page's recommendation in the launch config ("recommend" / "exitRecommends"): the first
	 * of this build's flavour ("simple") if listed, else the first of the default flavour; or null.
	 */
	public com.lansatec.app.model.entity.RecommendModel getRecommend() {
		com.lansatec.app.model.entity.UpdateRecommendModel recommend = launchLoader.config == null ? null : launchLoader.config.getRecommend();
		com.lansatec.app.model.entity.FlavorRecommendModel exit = recommend == null ? null : recommend.getExitRecommends();
		if (exit == null) {
			return null;
		}
		java.util.List<com.lansatec.app.model.entity.RecommendModel> list = null;
		if (exit.getSpecialFlavor() != null) {
			for (com.lansatec.app.model.entity.SpecialFlavorRecommend special : exit.getSpecialFlavor()) {
				// The loop does not break, so the last flavour whose name contains "simple" wins.
				if (special.getFlavorName() != null && special.getFlavorName().contains("simple")) {
					list = special.getRecommend();
				}
			}
		}
		// The default flavour is also used when a matching flavour carries no list.
		if (list == null && exit.getDefaultFlavor() != null) {
			list = exit.getDefaultFlavor().getRecommend();
		}
		// An empty list counts the same as no list.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** The block recommendation of the launch config ("recommend" / "blockRecommends"), chosen as in getRecommend. */
	public com.lansatec.app.model.entity.RecommendModel getDefaultRecommend() {
		com.lansatec.app.model.entity.UpdateRecommendModel recommend = launchLoader.config == null ? null : launchLoader.config.getRecommend();
		com.lansatec.app.model.entity.FlavorRecommendModel block = recommend == null ? null : recommend.getBlockRecommends();
		java.util.List<com.lansatec.app.model.entity.RecommendModel> list = null;
		if (block != null && block.getSpecialFlavor() != null) {
			for (com.lansatec.app.model.entity.SpecialFlavorRecommend special : block.getSpecialFlavor()) {
				if (special.getFlavorName() != null && special.getFlavorName().contains("simple")) {
					list = special.getRecommend();
				}
			}
		}
		// Same order as in getRecommend: a matching special flavour first, then the default
		// flavour.
		if (list == null && block != null && block.getDefaultFlavor() != null) {
			list = block.getDefaultFlavor().getRecommend();
		}
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** The channel numbers shown with the region code after them (showAreaNums), or null. */
	public java.util.List<Integer> getAliasNums() {
		return launchLoader.channelConfig == null ? null : launchLoader.channelConfig.getShowAreaNums();
	}

	/** Where the lists put the local (地方台) group among the types; -1 at the end. */
	public int getLocalTypeIndex() {
		return launchLoader.channelConfig == null ? -1 : launchLoader.channelConfig.getWithinLocalIndex();
	}

	/** Where the lists put the carousel (轮播) group among the types; -1 at the end. */
	public int getRoundTypeIndex() {
		return launchLoader.channelConfig == null ? -1 : launchLoader.channelConfig.getWithinCarouselIndex();
	}

	/** The shopping image advert of a channel (shoppingFocusedAdvert by shopNum), or null. */
	public com.lansatec.app.model.entity.ShoppingFocusedAdvertModel getShoppingAdvert(int num) {
		if (launchLoader.shopping == null || launchLoader.shopping.getShoppingFocusedAdvert() == null) {
			return null;
		}
		// The first advert with this shop number wins.
		for (com.lansatec.app.model.entity.ShoppingFocusedAdvertModel advert : launchLoader.shopping.getShoppingFocusedAdvert()) {
			if (advert.getShopNum() == num) {
				return advert;
			}
		}
		return null;
	}

	/** Where the launch config is loaded from. */
	public String getConfigPath() {
		return ApiClient.url("/launch/config.json");
	}

	/** The configs loaded in this run, as JSON (null before the launch config is loaded). */
	public java.util.Set<String> getConfigs() {
		// Only the apk config is serialized, not the other parts kept by the loader.
		return launchLoader.config == null ? null
				: java.util.Collections.singleton(new com.google.gson.Gson().toJson(launchLoader.config));
	}

	/** The channel types the launch config hides from the channel manager, or null. */
	public java.util.List<Integer> getHiddenTypeIds() {
		return launchLoader.channelConfig == null ? null : launchLoader.channelConfig.getHiddenTypeIds();
	}

	/** The channels (ids) the launch config hides from the channel manager, or null. */
	public java.util.List<Integer> getHiddenChannelIds() {
		return launchLoader.channelConfig == null ? null : launchLoader.channelConfig.getHiddenChannelIds();
	}

	/** The sources for new users (tmpNewUserUrls) are played while the launch config counts new-user days (newUserCalcDay). */
	public boolean isNewUserSourceEnabled() {
		// A newUserCalcDay of 0 or less turns the new-user sources off.
		return launchLoader.config != null && launchLoader.config.getNewUserCalcDay() > 0;
	}

	/** The mark image shown over a channel (the shopping config's channelMark for its id), or null. */
	public String getNumAlias(int channelId) {
		if (launchLoader.shopping == null || launchLoader.shopping.getChannelMark() == null) {
			return null;
		}
		for (com.lansatec.app.model.entity.ChannelMarkModel mark : launchLoader.shopping.getChannelMark()) {
			// The first mark with this channel id wins.
			if (mark.getChannelId() == channelId) {
				return mark.getImageUrl();
			}
		}
		return null;
	}
}
