package com.lansatec.app.data.repository;

import android.content.Context;

import com.lansatec.app.model.entity.ChannelModel;

/**
 * The user's own channels: the custom type, whose channels may be deleted from the lists.
 */
public class FavoriteRepository {

	private final ChannelApi channelApi;

	public FavoriteRepository(Context context) {
		// Channels are read and deleted through ChannelApi, which takes its DAOs from
		// AppDatabase.getDatabase(context).
		channelApi = new ChannelApi(context);
	}

	/** Whether channels of this type are the user's own (deleted, not collected, by a long press). */
	public boolean isEditableType(int itemId) {
		// The same type id that ChannelApi.isLockedType checks.
		return itemId == ChannelApi.CUSTOM_TYPE_ID;
	}

	/** Deletes a custom channel from the database. */
	public void remove(ChannelModel channel) {
		// Runs on the caller's thread.
		channelApi.deleteChannel(channel);
	}
}
