package com.lansatec.app.data.repository;

import android.text.TextUtils;

import com.lansatec.app.util.ErrorReporter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The crash page's uploads: the log file under its report id (POST /feedback/crash?id=...) and the
 * errors of this run (POST /feedback/log).
 */
public class LogUploader {

	@Inject
	public ErrorReporter errorReporter;

	public Completable upload(String reportId, File file) {
		// The file is read inside the action on the io thread, so a missing file fails the
		// Completable. The report id is appended without encoding.
		return Completable.fromAction(() -> ApiClient.post("/feedback/crash?id=" + reportId,
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public Completable sendLogs() {
		// The first line is the device model and Android release, then one error per line.
		return Completable.fromAction(() -> ApiClient.post("/feedback/log",
				android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE + "\n" + TextUtils.join("\n", errorReporter.errors)))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
}
