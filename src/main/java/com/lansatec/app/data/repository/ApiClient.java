package com.lansatec.app.data.repository;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cpsoft.youjiao.cc01.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The newer part's configuration server. Its address is one setting: the system property
 * "hdp.api.server" (default http://api.example).
 */
public class ApiClient {

	/**
	 * One shared client, so requests reuse its connection pool.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static String url(String path) {
		// The property is read on every call, so an address set by update() applies to the next
		// request.
		return System.getProperty("hdp.api.server", "http://api.example") + path;
	}

	public static String get(String path) throws IOException {
		// execute() blocks. Callers must run this off the main thread, as fetch() does on the io
		// scheduler.
		try (Response response = client.newCall(new Request.Builder().url(url(path)).build()).execute()) {
			if (!response.isSuccessful()) {
				// A non-2xx status throws. The response is closed by try-with-resources either
				// way.
				throw new IOException("HTTP " + response.code() + " " + url(path));
			}
			return response.body().string();
		}
	}

	public static String post(String path, String text) throws IOException {
		Request request = new Request.Builder().url(url(path))
				.post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), text)).build();
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + url(path));
			}
			return response.body().string();
		}
	}

	/** The config address stored on the debug screen (DebugPreferenceActivity), if any, becomes the address. */
	public static void load(Context context) {
		update(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.configKey), null));
	}

	public static void update(String address) {
		// A null or empty address leaves the current server in place.
		if (!TextUtils.isEmpty(address)) {
			System.setProperty("hdp.api.server", address);
		}
	}
}
