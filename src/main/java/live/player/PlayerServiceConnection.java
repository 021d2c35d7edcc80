/*
 * When the ZimuBinder service connects, its service is stored on the player, given handler2 and
 * started. Disconnection is only logged, and zimuService keeps its last value.
 */
package live.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.http.ZimuBinder;

class PlayerServiceConnection implements ServiceConnection {
	final LivePlayerNew player;

	PlayerServiceConnection(LivePlayerNew livePlayerNew) {
		this.player=livePlayerNew;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i("111", "onServiceConnected");
		player.zimuService = ((ZimuBinder)service).getService();
		player.zimuService.setHandler(player.handler2);
		player.zimuService.start();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i("111", "onServiceDisconnected");
	}
}
