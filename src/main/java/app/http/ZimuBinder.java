package app.http;

import android.os.Binder;

/**
 * Binder of ZimuService: hands the service itself to the bound activity.
 */
public class ZimuBinder extends Binder {
	final ZimuService service;

	ZimuBinder(ZimuService service) {
		this.service = service;
	}

	/**
	 * Same-process binding: the caller gets the service object itself.
	 */
	public ZimuService getService() {
		return service;
	}
}
