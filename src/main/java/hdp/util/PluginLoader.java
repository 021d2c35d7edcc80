/*
 * Loads a plugin jar with DexClassLoader, instantiates a fixed class from it through its Context
 * constructor, and reflectively calls its geturl(String) to rewrite stream URLs. getInstance
 * builds one shared loader lazily, preferring hdp.jar in the files directory and otherwise copying
 * the bundled asset into the cache directory. If loading or the call fails, resolveUrl hands back
 * its input unchanged.
 */
package hdp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class PluginLoader {
	private static PluginLoader instance = null;
	private Object pluginInstance = null;
	private Class<?> pluginClass = null;

	@SuppressLint("NewApi")
	public PluginLoader(Context aContext, String jarPath) {

		if (this.pluginClass == null || this.pluginInstance == null) {
			ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();

			// The parent is the system class loader rather than the app's, so the plugin resolves
			// platform classes but not this app's classes; optimized dex output goes to the app's
			// private dex directory.
			DexClassLoader dexClassLoader = new DexClassLoader(
					jarPath, aContext.getDir("dex", 0)
							.getAbsolutePath(), null, systemClassLoader);

			try {
				pluginClass = dexClassLoader
						.loadClass("smartlive.lansatec.tv.main");
				
				pluginInstance = pluginClass.getConstructor(Context.class)
						.newInstance(aContext);

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static PluginLoader getInstance(Context aContext) {

		if (instance == null) {
			// A null or empty result from findInstalledJar, which also covers an exception there,
			// falls back to the asset copy.
			String jarPath = TextUtils.isEmpty(findInstalledJar(aContext)) ? copyAssetJar(aContext)
					: findInstalledJar(aContext);
			instance = new PluginLoader(aContext, jarPath);
		}

		return instance;
	}

	private static String findInstalledJar(Context aContext) {

		try {
			String jarPath = aContext.getFilesDir().getAbsolutePath()
					+ "/hdp.jar";

			File file = new File(jarPath);

			if (file != null && file.isFile() && file.exists()) {
				return jarPath;
			}
		} catch (Exception e) {
			// no installed plugin jar available
		}

		return null;
	}

	private static String copyAssetJar(Context aContext) {

		File file = new File(aContext.getCacheDir(), "hdp.jar");
		try {
			InputStream ins = aContext.getResources().getAssets()
					.open("hdp.jar");

			FileOutputStream fos = null;
			try {
				file.createNewFile();
				fos = new FileOutputStream(file);
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte[] buff = new byte[1024];
				while (true) {
					int len = ins.read(buff);
					if (len == -1)
						break;
					fos.write(buff, 0, len);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}

					if (ins != null) {
						ins.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return file.getAbsolutePath();
	}

	public String resolveUrl(String tvUrl) {
		try {
			if (pluginClass != null && pluginInstance != null) {
				Method method = pluginClass.getMethod("geturl",
						new Class[] { String.class });

				String newUrl = (String) method.invoke(pluginInstance,
						new Object[] { tvUrl });

				return newUrl;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return tvUrl;
	}
}
