// Stand-in for the downloaded plugin jar's com.lansatec.plugin.HdpPluginApi (hdp.jar): leaves the
// download address as it is.
package com.lansatec.plugin;

import android.content.Context;

import com.lansatec.api.HdpApi;

public class HdpPluginApi implements HdpApi {

	public HdpPluginApi(Context context) {
	}

	@Override
	public String rewriteApkDownloadUrl(String url) {
		return url;
	}

	@Override
	public String getRegion() {
		return null;
	}

	@Override
	public String getRegionInfo() {
		return null;
	}

	@Override
	public boolean inspectBlock(int channelNum, boolean defaultValue) {
		return defaultValue;
	}

	// EPG: the stub server's http://epg.example/epg/<epgId>.txt, one "HH:mm title" line per
	// programme, taken for every day asked; fetched once and kept.
	private static final java.util.Map<String, java.util.List<String>> EPG = new java.util.concurrent.ConcurrentHashMap<>();

	private static java.util.List<String> loadEpg(String epgId) {
		if (epgId == null) {
			return null;
		}
		java.util.List<String> lines = EPG.get(epgId);
		if (lines != null) {
			return lines;
		}
		try {
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
					"http://epg.example/epg/" + java.net.URLEncoder.encode(epgId, "UTF-8") + ".txt").openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			if (connection.getResponseCode() != 200) {
				return null;
			}
			lines = new java.util.ArrayList<>();
			java.io.BufferedReader reader = new java.io.BufferedReader(
					new java.io.InputStreamReader(connection.getInputStream(), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.matches("\\d\\d:\\d\\d .+")) {
					lines.add(line);
				}
			}
			reader.close();
			EPG.put(epgId, lines);
			return lines;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	@Override
	public String getCurrentEpg(String epgId) {
		java.util.List<android.util.Pair<Long, String>> list = getChannelEpgWithTimeList(epgId,
				new String[]{new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(new java.util.Date())});
		String current = null;
		for (android.util.Pair<Long, String> pair : list) {
			if (pair.first * 1000 <= System.currentTimeMillis()) {
				current = pair.second;
			}
		}
		return current;
	}

	@Override
	public String getSystemAnnouncement() {
		return null;
	}

	@Override
	public boolean enablePlayback() {
		return true;
	}

	@Override
	public int getPlaybackSupportDayNumber() {
		return 3;
	}

	@Override
	public boolean isEpgReady(String epgId, String... days) {
		return loadEpg(epgId) != null;
	}

	@Override
	public void readyOrDownloadTimeShiftEpg(String epgId) {
		new Thread(() -> loadEpg(epgId)).start();
	}

	@Override
	public java.util.List<android.util.Pair<Long, String>> getChannelEpgWithTimeList(String epgId, String[] days) {
		java.util.List<android.util.Pair<Long, String>> list = new java.util.ArrayList<>();
		java.util.List<String> lines = loadEpg(epgId);
		if (lines == null || days == null) {
			return list;
		}
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd HH:mm", java.util.Locale.getDefault());
		for (String day : days) {
			for (String line : lines) {
				try {
					list.add(new android.util.Pair<>(format.parse(day + " " + line.substring(0, 5)).getTime() / 1000,
							line.substring(6)));
				} catch (java.text.ParseException ignored) {
				}
			}
		}
		java.util.Collections.sort(list, (a, b) -> Long.compare(a.first, b.first));
		return list;
	}

	@Override
	public boolean isShopChannel(int channelNum, String url) {
		return false;
	}

	@Override
	public boolean isBindLifecycleToStop() {
		return false;
	}

	@Override
	public boolean hasNextTimeShiftOnCompletion(int channelNum, String playback, long position) {
		return false;
	}

	@Override
	public boolean isOpenPlayErrorChangeFirstSource() {
		return false;
	}

	@Override
	public String getVoiceKeywords() {
		return "{\"allChannels\":[]}";
	}

	// (next, current) from the EPG above: the programme after the one on now.
	@Override
	public android.util.Pair<String, String> getCurrentEpgWithNext(String epgId) {
		// today's list, then tomorrow's: after the last programme of the day the next is tomorrow's first
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault());
		java.util.List<android.util.Pair<Long, String>> list = getChannelEpgWithTimeList(epgId,
				new String[]{day.format(new java.util.Date()), day.format(new java.util.Date(System.currentTimeMillis() + 86400000L))});
		String current = null;
		String next = null;
		for (android.util.Pair<Long, String> pair : list) {
			if (pair.first * 1000 <= System.currentTimeMillis()) {
				current = pair.second;
			} else if (next == null) {
				next = pair.second;
			}
		}
		return new android.util.Pair<>(next, current);
	}

	// The catch-up address is the channel's playback address with the start (seconds) after it.
	@Override
	public android.util.Pair<String, java.util.Map<String, String>> getPlaybackUrl(int channelNum, String playback, long position) {
		return new android.util.Pair<>(playback + (playback.contains("?") ? "&" : "?") + "start=" + position, null);
	}

	@Override
	public void stopResolveUrl() {
	}

	@Override
	public java.util.List<String> parseChannelSourceList(String deviceId, int channelNum, java.util.List<String> urls) {
		return urls;
	}

	// Sources are played as they are.
	@Override
	public android.util.Pair<String, java.util.Map<String, String>> getOriginalUrl(int channelNum, String url) {
		return new android.util.Pair<>(url, null);
	}

	@Override
	public String getPcdnTag() {
		return null;
	}
}
