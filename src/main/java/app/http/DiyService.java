/*
 * Bound service whose onBind returns a new DiyServiceStub on each bind. Its checkPath answers -1
 * for any input.
 */
package app.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DiyService extends Service {
	public DiyService() {
	}

	@Override
    public IBinder onBind(Intent intent) {
        return new DiyServiceStub(this);
    }

	final int checkPath(String v1,String v2){
		return -1 ;
	}
}
