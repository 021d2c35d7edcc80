package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;

/**
 * The host's part that Robolectric leaves out: a bindService to one of the app's own services gets
 * that service's binder, as Android would hand it on.
 */
public final class Host {

	private Host() {
	}

	public static void serveOwnBinders(Application app) throws Exception {
		ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : services) {
			Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
			ComponentName name = new ComponentName(app, info.name);
			Service service = Robolectric.buildService(type, new Intent().setComponent(name)).create().get();
			IBinder binder = service.onBind(new Intent().setComponent(name));
			if (binder != null) {
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
			}
		}
	}
}
