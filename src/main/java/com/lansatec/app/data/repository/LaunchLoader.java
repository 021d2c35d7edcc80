package com.lansatec.app.data.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansatec.app.model.entity.BlockConditionsModel;
import com.lansatec.app.model.entity.BlockVersionChannelModel;
import com.lansatec.app.model.entity.UpdateBlockModel;
import com.lansatec.app.model.entity.UpdateApkConfigModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the launch configuration (GET /launch/config.json): the apk/upgrade config, the client's
 * region and the copyright block conditions, kept for the rest of the run.
 */
public class LaunchLoader {

	public UpdateApkConfigModel config;
	public BlockConditionsModel conditions;
	public String province;
	public String city;
	/** The channel block rules (blockChannels, blockEpgs, blockBoot, timeShiftBlock) and blocked sources. */
	public UpdateBlockModel updateBlock;
	public BlockVersionChannelModel blockVersionChannel;
	/** The channel list settings (showAreaNums, withinLocalIndex, withinCarouselIndex) and the shopping adverts. */
	public com.lansatec.app.model.entity.UpdateChannelConfigModel channelConfig;
	public com.lansatec.app.model.entity.UpdateShoppingModel shopping;

	public Observable<UpdateApkConfigModel> load() {
		return Observable.fromCallable(() -> {
			// An IOException ends the Observable with an error, and every field keeps its value
			// from the last load.
			String json = ApiClient.get("/launch/config.json");
			Gson gson = new Gson();
			JsonObject root = gson.fromJson(json, JsonObject.class);
			UpdateApkConfigModel model = gson.fromJson(root, UpdateApkConfigModel.class);
			// Province and city are only assigned when "region" is present. Otherwise the previous
			// values stay.
			if (root.has("region")) {
				JsonObject region = root.getAsJsonObject("region");
				province = region.has("province") ? region.get("province").getAsString() : null;
				city = region.has("city") ? region.get("city").getAsString() : null;
			}
			conditions = root.has("blockConditions")
					? gson.fromJson(root.get("blockConditions"), BlockConditionsModel.class) : null;
			// The block rules, channel settings and shopping config are read from top-level keys
			// of the same document.
			updateBlock = gson.fromJson(root, UpdateBlockModel.class);
			blockVersionChannel = root.has("blockVersionChannel")
					? gson.fromJson(root.get("blockVersionChannel"), BlockVersionChannelModel.class) : null;
			channelConfig = gson.fromJson(root, com.lansatec.app.model.entity.UpdateChannelConfigModel.class);
			shopping = gson.fromJson(root, com.lansatec.app.model.entity.UpdateShoppingModel.class);
			// Set last, so config is non-null only after all the other fields of this load are in
			// place.
			config = model;
			return model;
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/** Made once per start: the config address stored on the debug screen is taken up. */
	public LaunchLoader(Context context) {
		ApiClient.load(context);
	}

	/** The debug screen's new config address: the config is loaded from it from now on. */
	public void update(String address) {
		ApiClient.update(address);
		// Only config is cleared. The other fields keep their old values until the next load.
		config = null;
	}
}
