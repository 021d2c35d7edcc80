package com.lansatec.app.data.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.lansatec.app.data.dao.AppDatabase;
import com.lansatec.app.data.dao.ChannelDao;
import com.lansatec.app.data.dao.ChannelTypeDao;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelSetModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.util.InstallCheckResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The channels and their types (Room tables channel and channel_type). When the tables are empty
 * the channel set is loaded from the server (GET /channel/list.json: "type" and "live") and stored.
 * The favourites type lists the collected channels; the custom type ends with the "add more
 * channels" entry. Lists are read on an io thread and delivered on the main thread.
 */
public class ChannelApi {

	/** The favourites (收藏) type. */
	public static final int COLLECT_TYPE_ID = 2003;
	/** The custom (自定义) type: channels the user added. */
	public static final int CUSTOM_TYPE_ID = 2004;
	/** The "add more channels" entry at the end of the custom type. */
	public static final int ADD_CHANNEL_NUM = 100000;

	private final ChannelDao channelDao;
	private final ChannelTypeDao channelTypeDao;

	public ChannelApi(Context context) {
		AppDatabase database = AppDatabase.getDatabase(context);
		channelDao = database.getChannelDao();
		channelTypeDao = database.getChannelTypeDao();
	}

	/**
	 * Runs the callable on an io thread and delivers the result on the main thread.
	 * Single.fromCallable is lazy, so each subscription runs the callable again.
	 */
	private static <T> Single<T> io(java.util.concurrent.Callable<T> callable) {
		return Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/** Loads the channel set from the server once, when nothing is stored yet. */
	public synchronized void ensureLoaded() throws java.io.IOException {
		// Only the types table is checked. If the server sends no types, the table stays empty and
		// the next call asks the server again. Synchronized, so concurrent io callers wait and
		// only one of them loads.
		if (!channelTypeDao.getAll().isEmpty()) {
			return;
		}
		// A failed request throws IOException, which ends the caller's Single with an error before
		// anything is stored.
		ChannelSetModel set = new Gson().fromJson(ApiClient.get("/channel/list.json"), ChannelSetModel.class);
		if (set.getTypes() != null) {
			channelTypeDao.insert(set.getTypes());
		}
		if (set.getChannels() != null) {
			channelDao.insert(set.getChannels());
		}
	}

	private List<ChannelTypeModel> visibleTypes() throws java.io.IOException {
		ensureLoaded();
		return channelTypeDao.getVisibleTypes();
	}

	/** The type that stands `page` steps from the type typeId (-1: the first type), wrapping round. */
	private ChannelTypeModel typeForPage(int typeId, int page) throws java.io.IOException {
		List<ChannelTypeModel> types = visibleTypes();
		if (types.isEmpty()) {
			throw new IllegalStateException("no channel types");
		}
		// An unknown typeId, -1 included, counts as the first type, so page 0 then gives the first
		// visible type.
		int index = 0;
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).getId() == typeId) {
				index = i;
				break;
			}
		}
		int size = types.size();
		// The double modulo keeps negative steps in range. With 5 types, index 1 and page -3: (1 -
		// 3) % 5 = -2, plus 5 is 3, and 3 % 5 = 3.
		return types.get(((index + page) % size + size) % size);
	}

	private List<ChannelModel> channelsOf(int typeId) {
		// Favourites are the collected rows of every type and never get the "add more" entry.
		if (isCollectType(typeId)) {
			return channelDao.getCollectChannels();
		}
		// Copied so that the entry can be appended without touching the list the DAO returned.
		List<ChannelModel> channels = new ArrayList<>(channelDao.getChannels(typeId));
		if (typeId == CUSTOM_TYPE_ID) {
			// This entry is never stored. Its id and number are ADD_CHANNEL_NUM, which
			// isLockedChannel looks for.
			ChannelModel add = new ChannelModel();
			add.setId(ADD_CHANNEL_NUM);
			add.setNum(ADD_CHANNEL_NUM);
			add.setItemId(CUSTOM_TYPE_ID);
			add.setName("点击添加更多频道");
			channels.add(add);
		}
		return channels;
	}

	public Single<List<ChannelTypeModel>> loadTypes() {
		return io(this::visibleTypes);
	}

	public Single<ChannelTypeModel> loadDefaultType() {
		return io(() -> typeForPage(-1, 0));
	}

	public Single<ChannelTypeModel> loadTypeForPage(int typeId, int page) {
		return io(() -> typeForPage(typeId, page));
	}

	/** The channels of the type `page` steps from typeId. */
	public Single<List<ChannelModel>> loadChannels(int typeId, int page) {
		// The type is resolved first, so a page past the last type wraps round to the first.
		return io(() -> channelsOf(typeForPage(typeId, page).getId()));
	}

	/** The stored rows of one channel under all its types. */
	public Single<List<ChannelModel>> findChannelsByName(String name) {
		return io(() -> channelDao.getChannelsByName(name));
	}

	/** Writes the favourite state of a stored channel. */
	public void updateCollect(ChannelModel channel) {
		// Runs on the caller's thread, unlike the overload that takes an Action.
		channelDao.update(channel);
	}

	/** Whether the recommended channel (by number) is there to be played. */
	public Single<InstallCheckResult<ChannelModel>> checkChannel(int num) {
		return io(() -> {
			ensureLoaded();
			ChannelModel channel = channelDao.getChannelByNum(num);
			return channel == null ? InstallCheckResult.<ChannelModel>empty() : InstallCheckResult.of(channel);
		});
	}

	public boolean isCollectType(int typeId) {
		return typeId == COLLECT_TYPE_ID;
	}

	/** The "add more channels" entry can neither be collected nor deleted. */
	public boolean isLockedChannel(int num) {
		return num == ADD_CHANNEL_NUM;
	}

	/** Clears the stored channels of a type (before they are stored anew). */
	public void resetChannelType(int typeId) {
		channelDao.deleteByItemId(typeId);
	}

	public void saveChannels(List<ChannelModel> channels) {
		channelDao.insert(channels);
	}

	public void deleteChannel(ChannelModel channel) {
		channelDao.delete(channel);
	}

	/** Nothing is held open between calls: the database is Room's. */
	public void release() {
	}

	/** Clear cache (system menu): the stored channel set goes and is loaded from the server again. */
	public io.reactivex.Completable clearCache() {
		return io.reactivex.Completable.fromAction(() -> {
			// Nothing is reloaded here. The next read that calls ensureLoaded finds no types and
			// fetches the set again.
			channelDao.deleteAll();
			channelTypeDao.deleteAll();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/** The channels the user hid. */
	public Single<List<ChannelModel>> getHiddenChannels() {
		return io(channelDao::getHiddenChannels);
	}

	/** Where the channel set is loaded from (the exit page's debug info). */
	public java.util.Set<String> getChannels() {
		return java.util.Collections.singleton(ApiClient.url("/channel/list.json"));
	}

	/** Reset (exit page): the stored channel set is dropped and loaded from the server again. */
	public io.reactivex.Completable getUpdateConfig() {
		return io.reactivex.Completable.fromAction(() -> {
			channelDao.deleteAll();
			channelTypeDao.deleteAll();
			// Runs after the deletes, so it finds empty tables and loads the set before the
			// Completable finishes.
			ensureLoaded();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/** All types, hidden ones too when all is set (the channel manager). */
	public Single<List<ChannelTypeModel>> loadChannelTypes(boolean all) {
		return io(() -> {
			ensureLoaded();
			return all ? channelTypeDao.getAll() : channelTypeDao.getVisibleTypes();
		});
	}

	/** The channels of the type itself, hidden ones too when all is set (the channel manager). */
	public Single<List<ChannelModel>> loadChannels(int typeId, boolean all) {
		return io(() -> {
			ensureLoaded();
			// With all set, the rows come straight from the DAO, so the custom type has no "add
			// more" entry. The favourites type always lists the collected channels.
			return all && !isCollectType(typeId) ? channelDao.getAllChannels(typeId) : channelsOf(typeId);
		});
	}

	public Single<ChannelTypeModel> getChannelType(int typeId) {
		return io(() -> channelTypeDao.getById(typeId));
	}

	/** Writes the hidden state of a stored type. */
	public io.reactivex.Completable updateChannelType(ChannelTypeModel type) {
		return io.reactivex.Completable.fromAction(() -> channelTypeDao.update(type))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/** Writes a stored channel (hidden, aspect ratio) off the main thread. */
	public void updateChannel(ChannelModel channel) {
		io.reactivex.Completable.fromAction(() -> channelDao.update(channel)).subscribeOn(Schedulers.io()).subscribe();
	}

	/** Writes the favourite state off the main thread, then runs done on the main thread. */
	public void updateCollect(ChannelModel channel, io.reactivex.functions.Action done) {
		io.reactivex.Completable.fromAction(() -> channelDao.update(channel))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(done);
	}

	/** The custom type holds the "add more channels" entry and is not hidden from the manager. */
	public boolean isLockedType(int typeId) {
		return typeId == CUSTOM_TYPE_ID;
	}

	// the player's channels (LiveVideoPlayPresenter)

	@javax.inject.Inject
	public com.lansatec.app.data.prefs.PlaybackState playbackState;

	/** The channel last fetched by number, for a second switch to it. */
	private ChannelModel cachedChannel;

	/**
	 * Matched by channel number only.
	 */
	public boolean hasCachedChannel(int num) {
		return cachedChannel != null && cachedChannel.getNum() == num;
	}

	public ChannelModel cachedChannel() {
		return cachedChannel;
	}

	/** The visible channel with this number; RequestException when there is none. */
	public Single<ChannelModel> fetchChannelByNumber(int num) {
		return io(() -> {
			ensureLoaded();
			ChannelModel channel = channelDao.getChannelByNum(num);
			if (channel == null) {
				throw new RequestException();
			}
			cachedChannel = channel;
			return channel;
		});
	}

	/** A channel by (0, its number) or by (its id, its type id), if it is there. */
	public Single<InstallCheckResult<ChannelModel>> fetchChannelSource(int channelId, int numOrItemId) {
		return io(() -> {
			ensureLoaded();
			ChannelModel found = null;
			// A channelId of 0 means the second argument is a channel number; otherwise it is a
			// type id.
			if (channelId == 0) {
				found = channelDao.getChannelByNum(numOrItemId);
			} else {
				// In the custom type, the channel id ADD_CHANNEL_NUM matches the unstored "add
				// more" entry.
				for (ChannelModel channel : channelsOf(numOrItemId)) {
					if (channel.getId() == channelId) {
						found = channel;
						break;
					}
				}
			}
			return found == null ? InstallCheckResult.<ChannelModel>empty() : InstallCheckResult.of(found);
		});
	}

	/** (0, number) of the first channel of the first type. */
	public Single<android.util.Pair> fetchDefaultChannel() {
		return emptyChannel().map(channel -> new android.util.Pair<>(0, channel.getNum()));
	}

	/** (id, type id) of the channel played last; without one, the first channel's (0, number) if asked for, else (0, 0). */
	public Single<android.util.Pair> fetchLastChannelPair(boolean orDefault) {
		if (playbackState.hasHistory()) {
			return Single.just(new android.util.Pair<>(playbackState.lastChannelId(), playbackState.lastItemId()));
		}
		return orDefault ? fetchDefaultChannel() : Single.just(new android.util.Pair<>(0, 0));
	}

	/** The channel played when nothing else is: the first channel of the first type. */
	public Single<ChannelModel> emptyChannel() {
		// An empty type fails the Single. If the first type is the custom type and it has no
		// channels, the "add more" entry is returned.
		return io(() -> channelsOf(typeForPage(-1, 0).getId()).get(0));
	}

	/** The first channel found by name or pinyin; RequestException when none is. */
	public Single<ChannelModel> searchChannel(String keyword) {
		return io(() -> {
			ensureLoaded();
			List<ChannelModel> channels = channelDao.searchChannels(keyword);
			if (channels.isEmpty()) {
				throw new RequestException();
			}
			return channels.get(0);
		});
	}

	/** The visible channels whose number starts with the digits typed. */
	public Single<List<ChannelModel>> searchChannelNumber(String digits) {
		return io(() -> {
			ensureLoaded();
			return channelDao.searchChannelsByNumber(digits);
		});
	}

	/** A channel of its own for an address handed in (ChannelUrl). */
	public ChannelModel channelFromUrl(String url) {
		ChannelModel channel = new ChannelModel();
		channel.setName(url);
		channel.setTmpUrls(url);
		return channel;
	}

	/** The first type of the lists. */
	public ChannelTypeModel getFirstChannel() {
		// Reads only what is stored, on the caller's thread. Throws when no visible type is
		// stored.
		return channelTypeDao.getVisibleTypes().get(0);
	}

	/** How many favourites carry this channel number (boot mode 1 starts in the first type then). */
	public Single<Integer> fetchChannelSelection(int num) {
		return io(() -> {
			int count = 0;
			// Counts rows, so a number collected under two types counts 2.
			for (ChannelModel channel : channelDao.getCollectChannels()) {
				if (channel.getNum() == num) {
					count++;
				}
			}
			return count;
		});
	}
}
