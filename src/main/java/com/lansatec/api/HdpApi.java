package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

/**
 * Calls go to com.lansatec.plugin.HdpPluginApi in hdp.jar; every method added here must exist in
 * that class as well.
 */
@Plugin(main = "com.lansatec.plugin.HdpPluginApi",pack = "hdp.jar")
public interface HdpApi extends Api {

    /**
     * Returns the address to download the upgrade APK from, given the one built from the config.
     */
    String rewriteApkDownloadUrl(String url);

    /** The client's region (province) as the plugin found it, or null. */
    String getRegion();

    /** The region details for the debug info, or null. */
    String getRegionInfo();

    /** Whether the channel (-1: any) may be shown under the copyright rules. */
    boolean inspectBlock(int channelNum, boolean defaultValue);

    /** The title of the programme on now, or null. */
    String getCurrentEpg(String epgId);
    /** The system announcement to show, or null. */
    String getSystemAnnouncement();
    /** Whether playback (time shift) is offered at all. */
    boolean enablePlayback();
    /** How many days the time shift reaches. */
    int getPlaybackSupportDayNumber();
    /** Whether the EPG of the channel is at hand for all the days (yyyyMMdd). */
    boolean isEpgReady(String epgId, String... days);
    /** Starts fetching the EPG the time shift needs, unless it is at hand. */
    void readyOrDownloadTimeShiftEpg(String epgId);
    /** The programmes of the days: (start in seconds, title). */
    java.util.List<android.util.Pair<Long, String>> getChannelEpgWithTimeList(String epgId, String[] days);
    /** Whether the channel is a shopping channel. */
    boolean isShopChannel(int channelNum, String url);

    /** Whether the player binds its resolves to ON_STOP rather than ON_DESTROY. */
    boolean isBindLifecycleToStop();
    /** Whether a time shift that plays to its end goes on with the next programme. */
    boolean hasNextTimeShiftOnCompletion(int channelNum, String playback, long position);
    /** Whether a playing channel that fails starts again at its first source. */
    boolean isOpenPlayErrorChangeFirstSource();
    /** The voice keywords as JSON ({"allChannels":[{"targetKey":..,"fuzzyWord":"a,b"}]}). */
    String getVoiceKeywords();
    /** (next programme, current programme) titles of the channel; either may be null. */
    android.util.Pair<String, String> getCurrentEpgWithNext(String epgId);
    /** The time shift address (and headers) of the channel at a position (seconds). */
    android.util.Pair<String, java.util.Map<String, String>> getPlaybackUrl(int channelNum, String playback, long position);
    /** Stops a resolve of a real play address still running. */
    void stopResolveUrl();
    /** The channel's sources in the order to try them. */
    java.util.List<String> parseChannelSourceList(String deviceId, int channelNum, java.util.List<String> urls);
    /** The real play address (and headers) behind a source. */
    android.util.Pair<String, java.util.Map<String, String>> getOriginalUrl(int channelNum, String url);
    /** Sources ending in this tag go through PCDN; null for none. */
    String getPcdnTag();
}
