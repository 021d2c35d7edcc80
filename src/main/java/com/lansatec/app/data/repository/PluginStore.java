package com.lansatec.app.data.repository;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The plugin jars the app has downloaded into its files folder (the ones ServiceLocator loads),
 * each described as JSON: name, size, time and savePath.
 */
public class PluginStore {

	private final Context context;

	public PluginStore(Context context) {
		this.context = context;
	}

	/** The downloaded plugins, or null when there are none. */
	public Set<String> getPlugins() {
		// Only top-level names ending in lower-case ".jar" match; listFiles gives null when the
		// folder cannot be read.
		File[] jars = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".jar"));
		// Both an unreadable folder and a folder without jars give null, never an empty set, so
		// callers must check for null.
		if (jars == null || jars.length == 0) {
			return null;
		}
		// Keeps the order listFiles returned, which is not sorted by name or time.
		Set<String> plugins = new LinkedHashSet<>();
		for (File jar : jars) {
			try {
				plugins.add(new JSONObject()
						.put("name", jar.getName())
						.put("size", jar.length())
						.put("time", jar.lastModified())
						.put("savePath", jar.getAbsolutePath())
						.toString());
			} catch (Exception e) {
				// a name that JSON cannot hold is left out
			}
		}
		return plugins;
	}
}
