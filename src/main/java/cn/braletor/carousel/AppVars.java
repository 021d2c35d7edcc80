package cn.braletor.carousel;

/**
 * Values the carousel SDK learns at run time: the device mac and public ip, and the channel group
 * id the channel list is requested for.
 */
public class AppVars {
	/**
	 * Empty strings, not null, until the SDK learns the values.
	 */
	public static String macAddress = "";
	public static String ipAddress = "";
	public static String channelGroupId = "";
}
