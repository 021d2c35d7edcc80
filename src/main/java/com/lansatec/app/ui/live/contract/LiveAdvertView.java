package com.lansatec.app.ui.live.contract;

import com.lansatec.app.frame.FrameView;
import com.lansatec.app.model.entity.AdvertDetailModel;

/**
 * What LiveAdvertPresenter asks of the player screen.
 */
public interface LiveAdvertView extends FrameView {

	/**
	 * The advert to show over the player.
	 */
	void showAdvert(AdvertDetailModel detailModel);
}
