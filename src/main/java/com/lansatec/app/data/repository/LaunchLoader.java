package com.lansatec.app.data.repository;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansatec.app.model.entity.BlockConditionsModel;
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

	public Observable<UpdateApkConfigModel> load() {
		return Observable.fromCallable(() -> {
			String json = ApiClient.get("/launch/config.json");
			Gson gson = new Gson();
			JsonObject root = gson.fromJson(json, JsonObject.class);
			UpdateApkConfigModel model = gson.fromJson(root, UpdateApkConfigModel.class);
			if (root.has("region")) {
				JsonObject region = root.getAsJsonObject("region");
				province = region.has("province") ? region.get("province").getAsString() : null;
				city = region.has("city") ? region.get("city").getAsString() : null;
			}
			conditions = root.has("blockConditions")
					? gson.fromJson(root.get("blockConditions"), BlockConditionsModel.class) : null;
			config = model;
			return model;
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
}
