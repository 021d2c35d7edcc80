package com.galdetec.download.services;

import android.os.Binder;

/**
 * Binder of DownloadService: gives bound clients the service.
 */
public class DownloadBinder extends Binder {
	final DownloadService service;

	DownloadBinder(DownloadService service) {
		this.service = service;
	}

	/**
	 * Same-process binding: clients call the DownloadService object directly.
	 */
	public DownloadService getService() {
		return service;
	}
}
