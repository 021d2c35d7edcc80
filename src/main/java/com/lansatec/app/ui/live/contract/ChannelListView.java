package com.lansatec.app.ui.live.contract;

import android.util.Pair;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.AdvertDetailModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.ChannelTypeModel;
import com.lansatec.app.model.entity.RecommendModel;

import java.util.List;

/**
 * What ChannelListPresenter (and ChannelListModernisationPresenter) ask of a channel list screen.
 */
public interface ChannelListView extends FrameView {

	/** 0 the paged list, 1 the vertical list, 2 the intelligent list. */
	int getDisplayMode();

	/** The smaller layout (picks the 990 px shopping image). */
	boolean isCompactLayout();

	/** Called once a second (the clock). */
	void onSecondTick();

	/** The region (may be null), shown with the version and device info. */
	void showRegion(String region);

	/**
	 * The title of the type being shown.
	 */
	void showTypeName(String name);

	/** The long-press hint under the title. */
	void showHint(String hint);

	/** Shows the channels, marking the one with this number when the list is of this type. */
	void showChannels(List<ChannelModel> channels, int selectNum, int selectItemId);

	/** The types; the pair is (type id, sub type id or 0). */
	void showChannelTypes(List<ChannelTypeModel> types, Pair<Integer, Integer> selected);

	/** Returns the chosen channel (and the list it stands in) to the player. */
	void playChannel(ChannelModel channel, List<ChannelModel> channels);

	/** Returns the chosen advert to the player. */
	void openAdvert(AdvertDetailModel advert);

	/** The "add more channels" entry: offers the shared channels. */
	void openAddChannel();

	/** Asks before deleting a custom channel. */
	void confirmRemoveChannel(ChannelModel channel);

	/**
	 * The advert for the list's own advert box.
	 */
	void showAdvert(AdvertDetailModel advert);

	/** The shopping image for the focused channel, null for none. */
	void showShoppingImage(String url);

	/** The recommend panel; the button text is open or install. */
	void showRecommend(RecommendModel recommend, String buttonText);

	/**
	 * Starts the installed app with this package name.
	 */
	void openApp(String packageName);

	/**
	 * The download bar, with progress counted out of max and text shown beside it.
	 */
	void showDownloadProgress(int max, int progress, String text);

	/**
	 * Ends the bar shown by showDownloadProgress.
	 */
	void hideDownloadProgress();
}
