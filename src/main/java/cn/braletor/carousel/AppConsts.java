package cn.braletor.carousel;

/**
 * Fixed values shared by the remote data requests.
 */
class AppConsts {
	/** application version */
	public static final String VERSION = "v1.1";
	/** group id */
	public static final String GROUP_ID = "009408623542195260013";
	/** remote domain */
	public static final String LIVEPLAY_DOMAIN = "http://media-service.example:8080/broadcast";
}
