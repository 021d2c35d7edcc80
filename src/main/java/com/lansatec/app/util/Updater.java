package com.lansatec.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatec.app.data.repository.ApiClient;
import com.lansatec.app.model.entity.UpdatePluginModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the plugin jars up to date: reads the plugin list (GET /plugin/update.json) and downloads
 * each jar whose update time changed into the files folder, where ServiceLocator loads it.
 */
public class Updater {

	public static final String TAG = Logger.tag("Updater");

	private final Context context;
	private final SharedPreferences prefs;

	public Updater(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("plugins", Context.MODE_PRIVATE);
	}

	public void checkUpdate() {
		// Runs on the io scheduler. A failure is only logged, and no retry is scheduled here.
		Completable.fromAction(this::update)
				.subscribeOn(Schedulers.io())
				.subscribe(() -> Logger.info(TAG, "[Plugin] 插件检查完成"),
						e -> Logger.warn(TAG, "[Plugin] 插件更新失败: " + e));
	}

	private void update() throws IOException {
		List<UpdatePluginModel> plugins = new Gson().fromJson(ApiClient.get("/plugin/update.json"),
				new TypeToken<List<UpdatePluginModel>>() {
				}.getType());
		for (UpdatePluginModel plugin : plugins) {
			File jar = new File(context.getFilesDir(), plugin.getName());
			String time = prefs.getString(plugin.getName(), null);
			// Skips only when the jar exists and its stored time equals the server's. A deleted
			// jar is downloaded again even if the time is unchanged.
			if (jar.isFile() && time != null && time.equals(plugin.getUpdateTime())) {
				continue;
			}
			try (Response response = new OkHttpClient().newCall(new Request.Builder().url(plugin.getUrl()).build()).execute()) {
				if (!response.isSuccessful()) {
					throw new IOException("HTTP " + response.code() + " " + plugin.getUrl());
				}
				try (OutputStream out = new FileOutputStream(jar)) {
					// The whole body is read into memory before writing. An exception here stops
					// the loop, so the remaining plugins wait for the next check.
					out.write(response.body().bytes());
				}
			}
			// The time is stored only after the jar is written, so a failed download is tried
			// again on the next check.
			prefs.edit().putString(plugin.getName(), plugin.getUpdateTime()).apply();
			Logger.info(TAG, "[Plugin] 已更新插件 " + plugin.getName());
		}
	}
}
