package com.galdetec.download.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galdetec.download.util.DownloadHelper;
import com.galdetec.download.util.FileUtils;
import com.galdetec.download.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stub.server.StubServer;

/** The download commands as DownloadHelper sends them, handled by DownloadService, downloading from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private static final String APK = "http://box.example/tvhelper.apk", MISSING = "http://box.example/missing.apk";

	private final Application app = RuntimeEnvironment.getApplication();
	private DownloadService service;

	/**
	 * Robolectric only records started services, so the next intent DownloadHelper sent is handed
	 * to the service by hand.
	 */
	private void deliver() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("com.galdetec.download.services.IDownloadService", intent.getAction());
		service.onStart(intent, 1);
	}

	/**
	 * Waits up to 400 × 50 ms (20 s) until neither URL has a running task and APK has left the
	 * saved list.
	 */
	private void awaitIdle() throws InterruptedException {
		for (int i = 0; i < 400 && (service.downloader.hasTask(APK) || service.downloader.hasTask(MISSING)
				|| PrefsHelper.getUrls(app).contains(APK)); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void downloadInstallAndFailedDownloadStaysSavedUntilStopped() throws Exception {
		StubServer.start();
		service = Robolectric.buildService(DownloadService.class).create().get();
		File apk = new File(FileUtils.downloadDir, "tvhelper.apk");
		apk.delete();
		// Drains intents queued during setup so deliver() sees only the ones this test sends.
		while (shadowOf(app).getNextStartedService() != null) {
		}

		DownloadHelper.sendDownload(app, APK);
		deliver();
		DownloadHelper.sendDownload(app, MISSING);
		deliver();
		awaitIdle();
		assertEquals(new String(Files.readAllBytes(new File("stubs/server/data/box.example/tvhelper.apk").toPath())),
				new String(Files.readAllBytes(apk.toPath())));
		assertFalse(PrefsHelper.getUrls(app).contains(APK));
		// A failed download stays in the saved URLs and leaves no file behind.
		assertTrue(PrefsHelper.getUrls(app).contains(MISSING));
		assertFalse(new File(FileUtils.downloadDir, "missing.apk").exists());

		DownloadHelper.sendInstall(app, APK);
		deliver();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());

		// Type 3 removes a saved URL; for the finished APK it also deletes the downloaded file.
		service.onStart(new Intent("com.galdetec.download.services.IDownloadService").putExtra("type", 3).putExtra("url", MISSING), 2);
		service.onStart(new Intent("com.galdetec.download.services.IDownloadService").putExtra("type", 3).putExtra("url", APK), 3);
		assertTrue(PrefsHelper.getUrls(app).isEmpty());
		assertFalse(apk.exists());
	}
}
