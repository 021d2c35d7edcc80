/*
 * Server callback for the player. A reset replays the current channel. A successful upload imports
 * the custom channels of that type id and then calls MyApp.deleteMyTvFile. Received data is only
 * logged.
 */
package live.player;

import android.util.Log;

import app.http.MyApp;

import com.lanmetra.server.ServerCallback;

class PlayerCallback implements ServerCallback {
	final LivePlayerNew player;

	PlayerCallback(LivePlayerNew livePlayerNew) {
		this.player=livePlayerNew;
	}

	@Override
	public void onReset() {
		LivePlayerNew.videoView.playCurrentChannel();
	}

	@Override
	public void onUploadResult(Boolean success, int tid) {
		if (success) {
			player.importCustomChannels(tid);
			MyApp.deleteMyTvFile();
		}
	}

	@Override
	public void onDataReceived(String json) {

		Log.i("111", json);
	}
}
