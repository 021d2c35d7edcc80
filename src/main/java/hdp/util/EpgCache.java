package hdp.util;

import android.content.Context;

import app.http.MyApp;
import hdp.javabean.EpgInfo;

/**
 * 节目单缓存: the now/next pairs that EpgManager keeps in MyApp.epgCache.
 */
public class EpgCache {
	private final Context context;

	public EpgCache(Context context) {
		this.context = context;
	}

	/**
	 * null until a load has filled it; an entry may be out of date, so check it with
	 * EpgManager.isValid.
	 */
	public EpgInfo getCachedEpg(String epgId) {
		return MyApp.epgCache.get(epgId);
	}

	/** 后台加载到缓存 */
	public void getEpg(String epgId) {
		// Returns at once; the cache is filled later on the main thread.
		EpgManager.getInstance().loadCurrent(context, epgId, null);
	}
}
