package app.http;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Connection to the remote-control service KeepSocketService; keeps MyApp.hasBindRemote up to date.
 */
class RemoteServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Set on connect and cleared on disconnect, so the flag follows whether KeepSocketService
		// is bound now.
		MyApp.hasBindRemote = true;
		Log.i("RemoteService", "remote control service connected " + name);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Called when the service's process goes away; the binding stays and the service may
		// connect again.
		MyApp.hasBindRemote = false;
		Log.i("RemoteService", "remote control service disconnected " + name);
	}
}
