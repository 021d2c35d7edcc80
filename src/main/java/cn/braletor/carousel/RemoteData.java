/*
 * Builds the service URLs under LIVEPLAY_DOMAIN and issues GET requests through HttpClientUtils.
 * The channel-list URL reads AppVars.channelGroupId at call time, so the group id must be stored
 * first, as CarouselSdk does.
 */
package cn.braletor.carousel;

public class RemoteData {

	public static void getCarouselChannelList(final HttpResponse.ListenerHandler4JSONArray listener) {
		HttpClientUtils.get(AppConsts.LIVEPLAY_DOMAIN + "/getChannelList?channelGroupId=" + AppVars.channelGroupId, listener);
	}

	public static void getCarouselProgramByChannelId(String channelId, final HttpResponse.ListenerHandler4JSONArray listener) {
		HttpClientUtils.get(AppConsts.LIVEPLAY_DOMAIN + "/getProgramAlltimeByChannelId?channelid=" + channelId, listener);
	}

	public static void getChannelGroupId(final HttpResponse.ListenerHandler4JSONObject listener) {
		HttpClientUtils.get(AppConsts.LIVEPLAY_DOMAIN + "/getChannelGroup", listener);
	}

	/**
	 * Takes a full URL and delivers the reply as an XML pull parser.
	 */
	public static void stopP2P(String url, final HttpResponse.Listener4XmlPullParser listener){
		HttpClientUtils.get(url,listener);
	}

}
