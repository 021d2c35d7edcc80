package com.lansatec.app.data.repository;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lansatec.app.model.entity.AdvertDetailModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The adverts (GET /advert/config.json: "group" is the list of adverts, "areaPriority" maps an
 * area, or "default", to the advert sources in the order they are tried) and the client's region.
 */
public class AdvertRepository {

	@Inject
	public LaunchLoader launchLoader;

	private Single<JsonObject> fetch() {
		// Nothing is cached. Each public method fetches and parses the whole config again.
		return Single.fromCallable(() -> new Gson().fromJson(ApiClient.get("/advert/config.json"), JsonObject.class))
				.subscribeOn(Schedulers.io());
	}

	public Single<List<AdvertDetailModel>> getAdverts() {
		return fetch().map(root -> {
			// A missing "group" gives null here, and so does a JSON null. Either way the caller
			// gets an empty list.
			List<AdvertDetailModel> group = root.has("group")
					? new Gson().fromJson(root.get("group"), new TypeToken<List<AdvertDetailModel>>() {}.getType())
					: null;
			return group == null ? new ArrayList<AdvertDetailModel>() : group;
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/** The adverts that stand as rows in the channel list of a type (channelAdvertTypeId, with a row name). */
	public Single<List<AdvertDetailModel>> getChannelAdverts(int typeId) {
		// Runs after getAdverts' observeOn, so this filter runs on the main thread.
		return getAdverts().map(adverts -> {
			List<AdvertDetailModel> list = new ArrayList<>();
			for (AdvertDetailModel advert : adverts) {
				// Adverts without a row name are left out even when the type matches.
				if (advert.getChannelAdvertTypeId() == typeId && advert.getChannelAdvertDisplayName() != null) {
					list.add(advert);
				}
			}
			return list;
		});
	}

	public Single<List<String>> getAdvertWeights() {
		return fetch().map(root -> {
			List<String> weights = new ArrayList<>();
			JsonObject priority = root.has("areaPriority") ? root.getAsJsonObject("areaPriority") : new JsonObject();
			JsonArray list = null;
			// Lookup order is city, then province, then "default". The first area present wins
			// even if its list is empty; a null city or province is skipped.
			for (String area : new String[]{getCity(), getProvince(), "default"}) {
				if (area != null && priority.has(area)) {
					list = priority.getAsJsonArray(area);
					break;
				}
			}
			if (list != null) {
				for (JsonElement type : list) {
					// Each entry must be a JSON primitive. An object or array here throws and
					// fails the Single.
					weights.add(type.getAsString());
				}
			}
			return weights;
		}).observeOn(AndroidSchedulers.mainThread());
	}

	public String getProvince() {
		// Null until the launch loader fills it in. Lookups then fall through to "default".
		return launchLoader.province;
	}

	public String getCity() {
		return launchLoader.city;
	}

	/** No member tier known to this client lifts the adverts. */
	public boolean isAdFree() {
		return false;
	}

	/** The adverts shown over a playing channel: every one but those of a channel that fails (advertisingType 2 and 5). */
	public Single<List<AdvertDetailModel>> getShowAdverts() {
		return getAdverts().map(adverts -> {
			List<AdvertDetailModel> list = new ArrayList<>();
			for (AdvertDetailModel advert : adverts) {
				// The exact complement of getChannelAdverts(): every advert lands in exactly one
				// of the two lists.
				if (advert.getAdvertisingType() != 2 && advert.getAdvertisingType() != 5) {
					list.add(advert);
				}
			}
			return list;
		});
	}

	/** The adverts shown in place of a channel that fails to play (advertisingType 2, or 5 with a download). */
	public Single<List<AdvertDetailModel>> getChannelAdverts() {
		return getAdverts().map(adverts -> {
			List<AdvertDetailModel> list = new ArrayList<>();
			for (AdvertDetailModel advert : adverts) {
				if (advert.getAdvertisingType() == 2 || advert.getAdvertisingType() == 5) {
					list.add(advert);
				}
			}
			return list;
		});
	}
}
