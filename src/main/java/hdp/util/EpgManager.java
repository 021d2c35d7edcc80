package hdp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orm.database.bean.ChannelEPG;
import com.orm.database.bean.EPGInfo;
import com.orm.database.dao.ChannelEPGDao;

import app.http.MyApp;
import hdp.javabean.EpgInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 节目单加载: finds the programme playing now and the next one of an EPG id in the EPG table
 * (db_channel_epg, epgInfo is a JSON list of {"time":..,"content":..} for the day), keeps the pair
 * in MyApp.epgCache and shows it on the given text views.
 */
public class EpgManager {
	private static EpgManager instance = null;
	/**
	 * A single thread runs the loads one at a time, in the order requested.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized EpgManager getInstance() {
		if (instance == null) {
			instance = new EpgManager();
		}
		return instance;
	}

	// Times below the bound are seconds
	private static long toMillis(long time) {
		// Values below the bound are taken as seconds, e.g. 1500000000 becomes 1500000000000;
		// values at or above it are already milliseconds.
		return time < 14344755600L ? time * 1000L : time;
	}

	/** 缓存的节目是否正在播出 */
	public static boolean isValid(EpgInfo info) {
		long now = System.currentTimeMillis();
		// True while currTime <= now < nextTime. A last entry has Long.MAX_VALUE as nextTime,
		// which toMillis leaves unchanged, so it stays valid once started.
		return toMillis(info.getCurrTime()) <= now && now < toMillis(info.getNextTime());
	}

	/**
	 * A missing row, empty text or JSON null adds nothing.
	 */
	private void addDay(List<EPGInfo> list, ChannelEPG epg) {
		if (epg != null && !TextUtils.isEmpty(epg.getEpgInfo())) {
			EPGInfo[] items = new Gson().fromJson(epg.getEpgInfo(), EPGInfo[].class);
			if (items != null) {
				list.addAll(Arrays.asList(items));
			}
		}
	}

	private EpgInfo load(Context context, String epgId) {
		List<EPGInfo> list = new ArrayList<EPGInfo>();
		try {
			// Today, then tomorrow, so the list is in time order when each day is. An error keeps
			// whatever was added before it.
			addDay(list, ChannelEPGDao.getInstance(context).getTodayEPGByEPGId(epgId));
			addDay(list, ChannelEPGDao.getInstance(context).getTomorrowEPGByEPGId(epgId));
		} catch (Exception e) {
			HdpLog.logError(e);
		}
		long now = System.currentTimeMillis();
		for (int i = 0; i < list.size(); i++) {
			EPGInfo item = list.get(i);
			boolean last = i == list.size() - 1;
			// The current entry has started and the next has not: with 08:00 and 09:00 and now
			// 08:30, 08:00 is current and 09:00 next. The last entry counts once it has started.
			if (toMillis(item.getTime()) <= now && (last || toMillis(list.get(i + 1).getTime()) > now)) {
				EpgInfo info = new EpgInfo();
				info.setCurrent(item.getContent());
				info.setCurrTime(item.getTime());
				info.setNext(last ? "" : list.get(i + 1).getContent());
				info.setNextTime(last ? Long.MAX_VALUE : list.get(i + 1).getTime());
				info.setUpdateTime(now);
				return info;
			}
		}
		// null when the list is empty or now is before the first entry.
		return null;
	}

	private void loadAndShow(final Context context, final String epgId, final TextView nowView,
			final TextView nextView, final String nowPrefix, final String nextPrefix) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final EpgInfo info = load(context, epgId);
				// The cache and the views are updated on the main thread only.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (info != null) {
							MyApp.epgCache.put(epgId, info);
						}
						// a recycled list row may show another channel by now
						if (nowView != null && (nowView.getTag() == null || epgId.equals(nowView.getTag()))) {
							// " 暂无 " means no programme was found.
							nowView.setText(info == null ? " 暂无 " : nowPrefix + info.getCurrent());
						}
						if (nextView != null) {
							nextView.setText(info == null ? " 暂无 " : nextPrefix + info.getNext());
						}
					}
				});
			}
		});
	}

	/** 加载当前节目, view may be null to only fill the cache */
	public void loadCurrent(Context context, String epgId, TextView view) {
		loadAndShow(context, epgId, view, null, "", "");
	}

	/** 加载当前和下一个节目 */
	public void loadCurrentAndNext(Context context, String epgId, TextView nowView, TextView nextView) {
		loadAndShow(context, epgId, nowView, nextView, "正在播放: ", "接下来: ");
	}
}
