/*
 * Opens the channel list popup at the left of the video view and selects the playing channel in
 * the shared ChannelListModel. The popup then loads at that channel's index.
 */
package live.player;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import hdp.channel.ChannelListModel;

/**
 * 展示频道
 */
class ControlBarClickListener implements OnClickListener {
	final LivePlayerNew player;

	ControlBarClickListener(LivePlayerNew livePlayerNew) {
		this.player = livePlayerNew;
	}

	@Override
	public void onClick(View v) {

		try {
			// Nothing happens while the status bar is missing or already showing.
			if (LivePlayerNew.statusBar == null || LivePlayerNew.statusBar.isShown()) {
				return;
			}
			LivePlayerNew.statusBar.setControlsVisible(true);
			player.channelListPopup.showAtLocation(LivePlayerNew.videoView, Gravity.LEFT, 0, 0);
			// If the playing channel is outside the current type, both channel and type are
			// selected. Otherwise only the index is moved, using the channel id.
			if (!player.isCurrentTypeChannel()) {
				ChannelListModel.getInstance().selectChannel(LivePlayerNew.videoView.getCurrentChannel(), LivePlayerNew.videoView.getCurrentType());
			} else if (LivePlayerNew.videoView.getCurrentChannel() != null) {

				ChannelListModel.getInstance().setInfoIndexById(LivePlayerNew.videoView.getCurrentChannel().getId());
			}

			// The index is read after the selection above, so the popup opens on the playing
			// channel.
			int set = ChannelListModel.getInstance().getInfoIndex();
			player.channelListPopup.needsReload = true;
			player.channelListPopup.loadChannelType(null, set,
					1);
		} catch (Exception e) {
			if (e != null) {

				e.printStackTrace();
			}
		}
	}

}
