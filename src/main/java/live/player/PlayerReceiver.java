/*
 * Reacts to the player's broadcast actions. It can rebuild the panels, open HuiboList for the
 * current channel, play URLs cached in ScreenCache, or retry the current channel. Exceptions are
 * logged, not thrown.
 */
package live.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hdp.settings.ScreenCache;
import hdp.util.HdpLog;

class PlayerReceiver extends BroadcastReceiver{
	final LivePlayerNew player;

	PlayerReceiver(LivePlayerNew livePlayerNew) {
		this.player = livePlayerNew;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			if (intent.getAction().equals(LivePlayerNew.freshSetAction)) {


				player.initPanels();

			} else if (intent.getAction().equals(LivePlayerNew.freshEnterBackSeekAction)) {
				Intent intent2 = new Intent(player, HuiboList.class);
				intent2.putExtra("huibo", LivePlayerNew.videoView.currentChannel.huibo);
				intent2.putExtra("type", LivePlayerNew.videoView.currentChannel.getName());
				player.startActivity(intent2);
			}
			else if (intent.getAction().equals(LivePlayerNew.freshBackSeekAction)) {

				// Playback resumes even when the activity is finishing or no URL is cached.
				if (LivePlayerNew.videoView != null) {
					LivePlayerNew.videoView.onResumePlayback();
				}

				if (player.isFinishing()) {
					return;
				}

				// With no cached URL, the controls are hidden and nothing is played.
				if (ScreenCache.getInstance().getLastUrl() == null) {

					if (player.getWindow() != null) {
						LivePlayerNew.statusBar.setControlsVisible(false);
					}
					return;
				} else {
					LivePlayerNew.statusBar.refreshSourceList();
				}

				// The cache is marked ready and its URLs are copied before playBack. It is cleared
				// only after playback and the tip, so the URLs are read first.
				ScreenCache.getInstance().setReady(true);
				player.playBackUrls = ScreenCache.getInstance().getUrls();
				LivePlayerNew.statusBar.setTitle(ScreenCache.getInstance().getLastUrl());
				LivePlayerNew.statusBar.setHasSurpportTime(false);
				LivePlayerNew.videoView.setToPlayBack(player.playBackUrls);


				try {
					String urlsStr = "";
					for (String tempUrl : player.playBackUrls) {
						urlsStr = urlsStr + tempUrl + "#";

					}

					LivePlayerNew.videoView.playBack();
				} catch (Exception e2) {
					HdpLog.logError(e2);
				}
				player.showBackSeeTip();
				ScreenCache.getInstance().clear();
			}

			if (intent.getAction().equals(LivePlayerNew.freshTimeChangeAction)) {

				// retrying is set before the retry. WeakPlayerHandler message 104 passes it to
				// bindChannel and then resets it to false.
				LivePlayerNew.retrying = true;

				// 重试当前频道
				LivePlayerNew.videoView.playChannelRetry();
			}

		} catch (Exception e) {
			HdpLog.logError(e);
		}
	}
}
