package com.lansatec.app.plugin;

import android.content.Context;

import com.lansatec.api.Api;
import com.lansatec.api.annotation.Plugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Finds the implementation of a plugin interface: the class its @Plugin names, loaded from the
 * plugin jar the app downloaded into its files folder. Null when that jar or class is missing.
 */
public class ServiceLocator {

	private final Context context;
	/**
	 * Keyed by jar file name, one loader per jar, and kept for the locator's whole life.
	 */
	private final Map<String, ClassLoader> loaders = new HashMap<>();
	/**
	 * Only successes are cached, so a missing jar or class is tried again on the next call.
	 */
	private final Map<Class<?>, Object> services = new HashMap<>();

	public ServiceLocator(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that two callers never create two instances or two loaders for one
	 * interface.
	 */
	public synchronized <T extends Api> T getService(Class<T> api) {
		Object service = services.get(api);
		if (service == null) {
			Plugin plugin = api.getAnnotation(Plugin.class);
			if (plugin == null) {
				return null;
			}
			ClassLoader loader = getLoader(plugin.pack());
			if (loader == null) {
				return null;
			}
			try {
				Class<?> main = loader.loadClass(plugin.main());
				try {
					// A constructor taking a Context is tried first, and the no-argument one is
					// the fallback.
					service = main.getConstructor(Context.class).newInstance(context);
				} catch (NoSuchMethodException e) {
					service = main.getConstructor().newInstance();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
			services.put(api, service);
		}
		// Throws ClassCastException when the loaded class does not implement the interface.
		return api.cast(service);
	}

	private ClassLoader getLoader(String pack) {
		ClassLoader loader = loaders.get(pack);
		if (loader == null) {
			File jar = new File(context.getFilesDir(), pack);
			if (!jar.isFile()) {
				return null;
			}
			// The parent is this app's loader, so shared types such as Api resolve to the same
			// classes on both sides.
			loader = new DexClassLoader(jar.getAbsolutePath(), context.getDir("dex", 0).getAbsolutePath(),
					null, getClass().getClassLoader());
			loaders.put(pack, loader);
		}
		return loader;
	}
}
