/*
 * Application subclass that holds process-wide state and sets up the process: onCreate initialises
 * storage and caches, starts a local proxy, the remote-control socket service and an external
 * playback service, and static fields keep settings, URL templates and request headers that are
 * read and rewritten across the app. Static helpers fetch text over HTTP with three different
 * clients, split user channel files into name/URL pairs, and build the time-based key that curl
 * sends. Two ProxyServer instances are kept apart: proxyHttp on a fixed port from beginProxy, and
 * server, whose port checkPort picks and whose headers setWebServerHeader and the setProxy methods
 * fill. Several helpers read mContext, so onCreate must have run before them.
 */
package app.http;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cpsoft.youjiao.cc01.R;
import cn.braletor.ott.ui.andr.cibnplay.p2p.ForceTV;
import com.lanmetra.server.ProxyServer;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.dao.DaoHelper;
import com.galdetec.download.util.DownloadHelper;

import hdp.javabean.EpgInfo;
import hdp.keepsocket.KeepSocketService;
import hdp.adapter.InstalledAppInfo;
import hdp.settings.AppConfig;
import hdp.settings.ScreenCache;
import hdp.url.ParseUrl;
import hdp.util.ACacheManager;
import hdp.util.CacheStore;
import hdp.util.DensityUtils;
import hdp.util.HdpLog;
import hdp.util.MetaDataUtils;
import com.galdetec.download.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.universalchardet.UniversalDetector;

@SuppressLint("SdCardPath")
public class MyApp extends Application {
	/**
	 * Assigned by startServer from checkPort, so it is only meaningful after startServer has run.
	 */
	public static int HDP_SERVER_PORT;
	/**
	 * Shared by startServer, stopServer, setWebServerHeader and the setProxy methods; it stays
	 * null until startServer creates it.
	 */
	public static ProxyServer server;
	/** 使用开关 */
	public static final boolean isUseNewBangDing = false;
	public static List<String> runningActies = new ArrayList<String>();
	public static boolean AutoLive = false; // 是否自动回播
	public static boolean Passok = false;
	public static int serverPort = 0; // 當前的代理端口

	// ----------自动测试几路和编码模式--------------------------。
	public static boolean AUTO_CHANGE_ENCODE_MODEL = true;

	// ----------p2p参数----------------------
	public static String SDKEY = "";
	public static String LiveArea = "";
	public static String LiveCity = "";
	public static String Livedist = "";
	public static String LiveSeek = "0";
	public static String LiveCookie = "";
	public static String User_Mac = "";
	public static String LiveEpg = "-";
	public static String LiveNextEpg = "-";
	public static String LiveNextUrl = "-";
	public static String TuMd5 = "-";
	// ----------广告----------------------
	public static String ExitPicMd5 = "-";
	public static String ExitPicUrl = "-";
	public static String Picaddr = "-";
	public static String ExitPicaddr = "-";
	// ----------基本参数----------------------
	public static String ErrorUrl = "";// 播放失败的URL
	public static String app_save_adress = ""; // 保存下载目录
	public static String appname = "";
	/**
	 * Sent as the User-Ver header by curl; the device model is read once, when the class is
	 * initialised.
	 */
	public static String User_Ver = "EvreTix (" + Build.MODEL + ")";
	public static String Live_Range = "live.gslb.letv.com/gslb";
	/**
	 * Only a starting value: onCreate replaces it with the system WebView's user agent, and
	 * HttpGetData and curl send whatever value it holds at call time.
	 */
	public static String User_Agent = "Mozilla/5.0 (Linux; U; Android 4.0; en-us; Nexus One Build/ERD62; iPad; CPU iPad OS 7_0_0 like Mac OS X) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
	/**
	 * Format template with three %s slots, filled in order by String.format-style callers.
	 */
	public static String budingUrl = "http://api.buding.tv/v2/base/playlink/get_playinfo?platform=%s&source=%s&url=%s";
	public static String Live_Referer = "tvportal.example";
	public static final String[] jiemaContent = { "HARD", "AUTO", "SOFT" };
	public static String SHowTxt_b = "                              ";
	public static String SHowTxt = "";
	public static long SHowTime = 0;
	public static boolean IsGiMiDevice = false;
	public static boolean hasStartp2p = false;
	/** APK更新服务器地址 */
	public static String UpdateApk = "http://update.example/HDP.apk";
	/**
	 * TwoDevice appends a suffix to this and the next two keys when its flag is true.
	 */
	public static String UpdateUrl = "apkurl";
	public static String UpdateTxt = "txt";
	public static String UpdateTxtTime = "txtime";
	/**
	 * Base that TwoDevice prepends to each of the four URL templates below, which stay empty until
	 * TwoDevice runs.
	 */
	public static String BangT = "http://www.tvportal.example/";// 绑定服务器地址前面
	public static String BanglistUrl = ""; // 绑定服务器列表
	public static String BangCheck = ""; // 绑定检查
	public static String BangDingCode = ""; // 绑定服务器码
	public static String JieBang = ""; // 解除绑定
	public static String BangWangZhi = "my.tvportal.example"; // 绑定网址
	public static String VLC_SO_DIR = "/data/data/tvportal.example/libs"; // VLC库所在目录
	public static String appMarketInfo = "http://203.0.113.10/app.txt"; // 应用市场推荐数据请求URL
	public static String IsFirst = "";
	/** cibn频道列表数据 */
	public static List<ChannelInfo> dataAllCibn = new ArrayList<ChannelInfo>();// cibn数据
	public static List<Integer> backnumlist = new ArrayList<Integer>();
	/**
	 * Set to false and then back to true by setWebServerHeader when a matching entry is found, and
	 * forced to true by both setProxy methods.
	 */
	public static Boolean proxy = false;// 是否开启代理

	public static String sinaProvinceUrl = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";

	public static String zimuTime = "";

	public static boolean isUpdate = false;
	public static boolean isShowAppRecommendMenu = true;// 是否显示应用市场菜单
	public static boolean isShowExitPic = true;// 是否显示退出图片广告

	public static boolean isChangeProv = false;
	/** 是否为54类型乐视解析 */
	public static boolean is54Type = false;
	/** p2p乐视程序包名 */
	public static String pkgNamep2p = "com.elinkway.tvlive";
	/** 54类型乐视包名 */
	public static String pkgNamep54 = "com.android.letv.browser";

	/** 代理设置请求头数据 */
	public static Map<String, String> header_proxy = new HashMap<String, String>();
	/**
	 * In-memory map keyed by a string; nothing here evicts entries, so it grows until cleared
	 * elsewhere.
	 */
	public static HashMap<String, EpgInfo> epgCache = new HashMap<String, EpgInfo>();
	/**
	 * Created lazily by iniParsel; only the one matching is54Type at that moment is built.
	 */
	static ParseUrl parseUrl54 = null;// 54解析类
	static ParseUrl parseUrlp2p = null;// p2p解析类

	/**
	 * 是否开启远程控制功能
	 */
	public static boolean isOpenRemoteControl = true;
	/** 自定义列表数据源 */
	public static List<ChannelInfo> myDiyData = null;
	public static ProxyServer proxyHttp = null;
	/**
	 * Also the fully qualified name of the in-app KeepSocketService class, which is why
	 * startControlService compares running service class names against it.
	 */
	public static final String REMOTE_SERVICE_ACTION = "hdp.keepsocket.KeepSocketService";
	public static final String REMOTE_SERVICE_NAME = "com.lanmetra.server.KeepSocketService";
	public static final String REMOTE_PKG_NAME = "com.lanmetra.remote.server";
	/**
	 * Checked by bindSockeAidl before binding; nothing in this class sets it.
	 */
	static boolean hasBindRemote = false;
	static ServiceConnection Remote_Connect = new RemoteServiceConnection();
	/**
	 * Assigned in onCreate, so it is null before the application has been created.
	 */
	public static ACacheManager aCache;

	CacheStore prefUtils = null;
	Handler uihandler = new Handler();

	/**
	 * Feeds the file to UniversalDetector in 4096-byte chunks until the detector reports it is
	 * done or the file ends. The result is the detector's charset name, which is null when nothing
	 * was recognised, and "xxx" after any exception while reading; parseTxt treats both as not
	 * UTF-8. The close in finally can still throw, which is why IOException is declared.
	 */
	public static String detectCharset(File file) throws IOException {
		FileInputStream in = null;
		try {
			int length;
			byte[] b = new byte[4096];
			in = new FileInputStream(file);
			UniversalDetector det = new UniversalDetector(null);
			while ((length = in.read(b)) > 0) {
				if (det.isDone()) {
					break;
				}
				det.handleData(b, 0, length);
			}
			det.dataEnd();
			String s = det.getDetectedCharset();
			return s;
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return "xxx";
	}

	/**
	 * Returns the body as a string, or "" on any failure, including timeouts: 10 s to connect and
	 * 5 s between reads. EntityUtils decodes the body with the charset the response declares,
	 * otherwise with the library default.
	 */
	public static String HttpGetData(String url) {
		String result = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("User-Agent", User_Agent);
			HttpResponse httpResp = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResp.getEntity();
			result = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return result;
	}

	/**
	 * Chooses the external storage root when it is mounted and the app cache directory otherwise,
	 * so it reads mContext and needs onCreate to have run first. A missing file is not an error,
	 * and any exception is logged.
	 */
	public static void deleteMyTvFile() {
		try {
			File file;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mytv.txt");
			} else {
				file = new File(mContext.getCacheDir().getAbsolutePath() + "/mytv.txt");
			}
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			HdpLog.logError(e);
		}
	}

	/**
	 * Base64.DEFAULT inserts line breaks into long output, so they are stripped to get a
	 * single-line token; for example "abc" gives "YWJj". The bytes come from the platform default
	 * charset.
	 */
	public static String base64_encode(String encodestr) {
		return Base64.encodeToString(encodestr.getBytes(), Base64.DEFAULT).replaceAll("[\n\r]", "").trim();
	}

	/**
	 * Starts two services of another package, one by explicit component and one by action bound to
	 * pkgNamep54; if that package is absent, startService returns null and nothing starts.
	 */
	private void beginP2pLeService() {
		Intent mkeepintent = new Intent();
		mkeepintent.setClassName("com.android.letv.browser", "com.android.levt.browser.PlayerService");
		startService(mkeepintent);
		startService(new Intent("android.intent.action.STAR_LZ_LETV_SERVICE").setPackage(pkgNamep54));
	}

	/**
	 * The instance is built once on port 3990 and reused; start is attempted again on every call,
	 * and a failure is only logged, so the app keeps running without this proxy.
	 */
	private void beginProxy() {
		if (proxyHttp == null) {
			proxyHttp = new ProxyServer(mContext, 3990);
		}

		try {
			proxyHttp.start();
		} catch (Exception e) {
			HdpLog.logError(e);
			if (e != null) {
				System.out.println("--fail--to-beginProxy--代理－－" + e.getMessage());
			}
		}
	}

	/**
	 * Binds by action alone with BIND_AUTO_CREATE; any failure to bind is swallowed silently.
	 */
	private static void bindSockeAidl(Context context) {
		try {
			if (!hasBindRemote) {
				context.bindService(new Intent(MyApp.REMOTE_SERVICE_ACTION), Remote_Connect, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Saves versionName and versionCode into ScreenCache through setPath and setIndex; if the
	 * package is not found it stores the "unknown" resource string and 999 instead.
	 */
	private void cacheVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (pi != null) {
				ScreenCache.getInstance().setPath(pi.versionName);
				ScreenCache.getInstance().setIndex(pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			ScreenCache.getInstance().setPath(getString(R.string.version_unknow));
			ScreenCache.getInstance().setIndex(999);
		}
	}

	/**
	 * Binds a ServerSocket to the first configured port and closes it straight away, only to test
	 * whether the port is free. A BindException switches to the second configured port, which is
	 * returned without being tested; any other IOException keeps the first port. The port is free
	 * only at the moment of the check, not held for the caller.
	 */
	private static int checkPort() {
		int port = Integer.parseInt(mContext.getText(R.string.hdpserver_port_value1).toString());
		try {
			ServerSocket serversocket = new ServerSocket(port);
			serversocket.close();
		} catch (IOException e) {
			if (e instanceof BindException) {
				port = Integer.parseInt(mContext.getText(R.string.hdpserver_port_value2).toString());
			}
		}
		return port;
	}

	public static void clearIPCache(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("ip_cache_key", Context.MODE_PRIVATE);
		// commit writes synchronously, so the cache is empty once this returns.
		sharedPreferences.edit().clear().commit();
	}

	/**
	 * 停掉遥控器监听程序
	 */
	public static void closeControlService(Context context) {
		// Stops the in-app service and unbinds Remote_Connect; unbinding a connection that was
		// never bound throws IllegalArgumentException, which the empty catch absorbs.
		try {
			Intent start = new Intent();
			start.setClass(context, KeepSocketService.class);
			start.setAction(REMOTE_SERVICE_ACTION);
			context.stopService(start);
			context.unbindService(Remote_Connect);
		} catch (Exception e) {

		}
	}

	/**
	 * 关闭apk代理
	 * */
	public static void closeProxyHttp() {
		// Only proxyHttp is stopped here; the server field is handled by stopServer.
		try {
			if (proxyHttp != null) {
				proxyHttp.stop();
			}
		} catch (Exception e) {
		}
	}

	// 获取URL内容
	public static String curl(String url) {

		// A fresh key is computed on every call, so requests made in different 100-second windows
		// carry different User-Key values.
		Header[] headers = {
				new BasicHeader("User-Agent", User_Agent),
				new BasicHeader("User-Key", get_livekey()),
				new BasicHeader("User-Ver", User_Ver),
				new BasicHeader("Accept", "*/*") };

		String result = NetworkHelper.request(url, headers, null);
		return result;
	}

	public static void destroyP2pLetv() {
	}

	public static String[] detectLine(String protag, String linetxt) {
		String[] strs = linetxt.split(protag);
		String[] strs_b = { "", "" };
		if (strs.length != 2) {
			return strs_b;
		}
		Log.i("DIY", "strs[0]=" + strs[0] + "strs[1]=" + strs[1]);
		strs_b[0] = strs[0].trim();
		strs_b[1] = strs[1].trim();
		// The URL must start with one of the listed schemes; the bare "http" prefix also admits
		// https. Otherwise only the URL is blanked and the name is kept, and parseTxt then tries
		// the next separator.
		if (!strs_b[1].startsWith("http") && !strs_b[1].startsWith("rtmp://") && !strs_b[1].startsWith("p2p://") && !strs_b[1].startsWith("cctv://") && !strs_b[1].startsWith("cdtv://")
				&& !strs_b[1].startsWith("sdtv://") && !strs_b[1].startsWith("qqtv://") && !strs_b[1].startsWith("sohu://") && !strs_b[1].startsWith("qq://")
				&& !strs_b[1].startsWith("letv0http://") && !strs_b[1].startsWith("letv0:") && !strs_b[1].startsWith("sohutv://") && !strs_b[1].startsWith("rtsp://")
				&& !strs_b[1].startsWith("letv://")&&!strs_b[1].startsWith("letvp2p://")&&!strs_b[1].startsWith("mms://")) {
			Log.e("DIY", "strs_b[1] start error");
			strs_b[1] = "";
		}
		return strs_b;
	}

	/**
	 * Makes a GET request and joins the body lines with no separator, so "a\nb" comes back as
	 * "ab". The connect timeout of 10 s is set only when isSetTimeOut is true, while the 5 s read
	 * timeout always applies. HTTP error statuses surface as IOException from getInputStream and
	 * are passed to the caller.
	 */
	public static String executeHttpGet(String uri, boolean isSetTimeOut) throws IOException {
		URL url = null;
		HttpURLConnection httpConn = null;
		StringBuffer strBuffer = null;
		InputStreamReader iStreamReader = null;
		url = new URL(uri);
		httpConn = (HttpURLConnection) url.openConnection();
		if (isSetTimeOut) {
			httpConn.setConnectTimeout(10 * 1000);
		}
		httpConn.setReadTimeout(5 * 1000);

		// Forces the request to be sent before the body stream is opened; the status itself is not
		// checked.
		httpConn.getResponseCode();
		// No charset is given, so the reader decodes with the platform default.
		iStreamReader = new InputStreamReader(httpConn.getInputStream());
		BufferedReader bufferedReader = new BufferedReader(iStreamReader);
		strBuffer = new StringBuffer();
		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			strBuffer.append(line);
		}
		String str = "";
		if (strBuffer != null) {
			str = strBuffer.toString();
		}
		if (httpConn != null) {
			httpConn.disconnect();
		}
		if (iStreamReader != null) {
			try {
				iStreamReader.close();
			} catch (IOException e) {
				Log.e("error", Log.getStackTraceString(e));
			}
		}
		return str;
	}

	/**
	 * Same request as the two-argument version; with isKeepLineBreak each line is followed by
	 * "\n", so "a\r\nb" becomes "a\nb\n", including the trailing newline.
	 */
	public static String executeHttpGet(String uri, boolean isSetTimeOut, boolean isKeepLineBreak) throws IOException {
		Log.e("---------", uri);
		URL url = null;
		HttpURLConnection httpConn = null;
		StringBuffer strBuffer = null;
		InputStreamReader iStreamReader = null;
		url = new URL(uri);
		httpConn = (HttpURLConnection) url.openConnection();
		if (isSetTimeOut) {
			httpConn.setConnectTimeout(10 * 1000);
		}
		httpConn.setReadTimeout(5 * 1000);

		httpConn.getResponseCode();
		iStreamReader = new InputStreamReader(httpConn.getInputStream());
		BufferedReader bufferedReader = new BufferedReader(iStreamReader);
		strBuffer = new StringBuffer();
		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			if (isKeepLineBreak) {
				strBuffer.append(line + "\n");
			} else {
				strBuffer.append(line);
			}
		}
		String str = "";
		if (strBuffer != null) {
			str = strBuffer.toString();
		}
		if (httpConn != null) {
			httpConn.disconnect();
		}
		if (iStreamReader != null) {
			try {
				iStreamReader.close();
			} catch (IOException e) {
				Log.e("error", Log.getStackTraceString(e));
			}
		}
		return str;
	}

	/**
	 * Differs from executeHttpGet in using a 20 s connect timeout when the flag is set and in
	 * setting no read timeout, so reads use the connection's default.
	 */
	public static String executeHttpGet01(String uri, boolean isSetTimeOut) throws IOException {
		Log.e("x---", uri);
		URL url = null;
		HttpURLConnection httpConn = null;
		StringBuffer strBuffer = null;
		InputStreamReader iStreamReader = null;
		url = new URL(uri);
		httpConn = (HttpURLConnection) url.openConnection();
		if (isSetTimeOut) {
			httpConn.setConnectTimeout(20 * 1000);
		}
		httpConn.getResponseCode();
		iStreamReader = new InputStreamReader(httpConn.getInputStream());
		BufferedReader bufferedReader = new BufferedReader(iStreamReader);
		strBuffer = new StringBuffer();
		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			strBuffer.append(line);
		}
		String str = "";
		if (strBuffer != null) {
			str = strBuffer.toString();
		}
		if (httpConn != null) {
			httpConn.disconnect();
		}
		if (iStreamReader != null) {
			try {
				iStreamReader.close();
			} catch (IOException e) {
				Log.e("error", Log.getStackTraceString(e));
			}
		}
		return str;
	}

	/**
	 * Posts a fixed form body and returns the joined response lines, or null on any failure,
	 * unlike HttpGetData, which returns "". The connection and reader are released in finally on
	 * both paths.
	 */
	public static String executeHttpPost(String uri) {
		String result = null;
		URL url = null;
		HttpURLConnection httpConn = null;
		StringBuffer strBuffer = null;
		InputStreamReader iStreamReader = null;
		try {
			url = new URL(uri);
			httpConn = (HttpURLConnection) url.openConnection();
			// 允许 Input、Output
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Charset", "utf-8");
			DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
			String content = "token=demouser";
			dos.writeBytes(content);
			dos.flush();
			dos.close();
			iStreamReader = new InputStreamReader(httpConn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(iStreamReader);
			strBuffer = new StringBuffer();
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (iStreamReader != null) {
				try {
					iStreamReader.close();
				} catch (IOException e) {
					Log.e("error", Log.getStackTraceString(e));
				}
			}
		}
		return result;
	}

	/**
	 * Set at the start of onCreate and never cleared; getApp and the static helpers see null
	 * before then.
	 */
	private static MyApp mContext = null;

	public static MyApp getApp() {
		return mContext;
	}

	// set by the Room migration 4->5 (com.lansatec.app.data.dao.AppDatabase): the channel rows kept
	// from before have no catch-up (playback) data, so the stored channel data is out of date
	public boolean databaseUpgraded;

	public void onDatabaseUpgrade() {
		databaseUpgraded = true;
	}

	// the newer screens schedule their relaunch first (DpUtils.restartDelayed), then end the process
	public void restart() {
		// Ends the process at once, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// the newer menu's operations (BaseSubMenuFragment) go to the log
	public void recordOperation(int code) {
		Log.i("HDP-Operation", "[Menu] operation " + code);
	}

	// the newer player: screens flagged to reload from the boot channel when they come back from standby
	public final java.util.Set<Class<?>> waitingForRestart = new java.util.HashSet<>();

	/**
	 * Membership is by exact Class object, so a subclass of a flagged screen does not count as
	 * flagged.
	 */
	public boolean isWaitingForRestart(Class<?> screen) {
		return waitingForRestart.contains(screen);
	}

	@SuppressLint("NewApi")
	public static List<InstalledAppInfo> getAppInfo(Context context) {
		List<InstalledAppInfo> list = new ArrayList<InstalledAppInfo>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		PackageInfo packageInfo;
		InstalledAppInfo newInfo;
		String packageName;
		ApplicationInfo applicationInfo;
		String versionName;
		int versionCode;
		Drawable appIcon;
		long firstInstallTime;
		String appName;
		boolean userApp;
		for (int i = 0, len = packageInfos.size(); i < len; i++) {
			packageInfo = packageInfos.get(i);
			packageName = packageInfo.packageName;
			applicationInfo = packageInfo.applicationInfo;
			appName = applicationInfo.loadLabel(pm).toString();
			userApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0;
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			firstInstallTime = packageInfo.firstInstallTime;
			appIcon = applicationInfo.loadIcon(pm);
			newInfo = new InstalledAppInfo(appIcon, appName, packageName, versionName, firstInstallTime, userApp, versionCode);
			list.add(newInfo);
		}
		return list;
	}

	/**
	 * Reverses putFloatArray by parsing a JSON array string. It returns null when the key is
	 * missing or the string is not a JSON array; if an element is not numeric, the array already
	 * allocated is returned with zeros from that element on.
	 */
	public static float[] getFloatArray(SharedPreferences prefs, String key) {
		float[] f = null;
		String s = prefs.getString(key, null);
		try {
			if (s != null) {
				JSONArray array = new JSONArray(s);
				f = new float[array.length()];
				for (int i = 0; i < f.length; i++)
					f[i] = (float) array.getDouble(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Returns vst unchanged after calling iniCodeLetv.
	 */
	public static String getURLFromLinkShell(String vst) {

		iniCodeLetv();

		String playurl = vst;

		return playurl;
	}

	@SuppressLint("NewApi")
	public static void getWifiMacAddress(Context context) {
		StringBuffer buffer = new StringBuffer();
		byte mac[] = null;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					InetAddress ia = ias.nextElement();
					if (ia.isAnyLocalAddress() || !(ia instanceof Inet4Address) || ia.isLoopbackAddress()) {
						continue;
					} else if (ia.isSiteLocalAddress()) {
						mac = ni.getHardwareAddress();
						continue;
					} else if (ia.isLinkLocalAddress()) {
						continue;
					} else {
						mac = ni.getHardwareAddress();
						break;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		if (mac != null) {
			// parseByte gives two hex digits and a colon for each byte, and the last colon is cut
			// off, so six bytes give a form like "aa:bb:cc:dd:ee:ff".
			for (int n = 0; n < mac.length; n++) {
				buffer.append(parseByte(mac[n]));
			}
			String str = buffer.substring(0, buffer.length() - 1);
			AppConfig.getConfig().setmacAddress(str);
		}
		try {
			// Blocks the calling thread for 500 ms after storing the address.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// 获得私有请求参数key
	public static String get_livekey() {
		// The millisecond clock as a decimal string has 13 digits today, so the first branch runs
		// and keeps the leading 8 digits, which change only every 100,000 ms. For 1234567890123 it
		// hashes "time-12345678/key-" plus the constant and keeps the first 16 hex characters. The
		// else branch pads shorter strings with zeros to 9 characters. On an exception the value
		// is whatever was assigned last.
		String key = "";
		try {
			key = String.valueOf((long) (System.currentTimeMillis()));
			if (key.length() > 8) {
				key = key.substring(0, 8);
				key = MD5Util.getMD5String("time-" + key + "/key-" + "LIVE_KEY_PLACEHOLDER");
				key = key.substring(0, 16);
			} else {
				while (key.length() < 9) {
					key = key + "0";
				}
				key = MD5Util.getMD5String("time-" + key + "/key-" + "LIVE_KEY_PLACEHOLDER");
				key = key.substring(0, 16);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	public static void iniCodeLetv() {
	}

	/**
	 * Only the parser for the current is54Type is created; if is54Type changes later, the other
	 * parser is created only when this runs again.
	 */
	private static void iniParsel() {
		if (is54Type) {
			if (parseUrl54 == null) {
				parseUrl54 = new ParseUrl();
			}
		} else {
			if (parseUrlp2p == null) {
				parseUrlp2p = new ParseUrl();
			}
		}
	}

	private void iniProxy() {

	}

	/**
	 * Reads the manifest meta-data, defaulting to "HDP". An empty value or "utstarcom" leaves both
	 * flags at their defaults, which are true. The four channels in the first test turn both off,
	 * "shafa" keeps only the exit picture, "HDP" keeps both, and any other value keeps only the
	 * exit picture.
	 */
	private void initChannelSetting() {
		String channel = MetaDataUtils.getMetaData("BaiduMobAd_CHANNEL", "HDP");
		if (!TextUtils.isEmpty(channel)&&!"utstarcom".equals(channel)) {
			if ("7po".equals(channel)||"dangbei".equals(channel)||"tianmin".equals(channel)||"yunos".equals(channel)) {
				isShowAppRecommendMenu = false;
				isShowExitPic = false;
			}else if("shafa".equals(channel)){
				isShowAppRecommendMenu = false;
				isShowExitPic = true;
			}else if("HDP".equals(channel)){
				isShowAppRecommendMenu = true;
				isShowExitPic = true;
			}else{
				isShowAppRecommendMenu = false;
				isShowExitPic = true;
			}

		}

	}

	/**
	 * Plain substring test, not a regular expression, unlike the split calls in vst_jq.
	 */
	public static boolean contains(String ip, String as) {
		return ip.contains(as);
	}

	/**
	 * 启动遥控器监听程序
	 */
	public static void openSocketListening(Context context) {
		// If the companion package is installed, its service is started by explicit component;
		// otherwise the in-app KeepSocketService is bound and then started. A null context skips
		// both paths, and any exception is printed.
		try {
			if (!DensityUtils.isAppInstalled(context, REMOTE_PKG_NAME)) {
			}
			boolean b = DensityUtils.isAppInstalled(context, REMOTE_PKG_NAME);
			if (b) {
				if (context != null) {
					Intent localIntent1 = new Intent();
					localIntent1.setClassName(REMOTE_PKG_NAME, REMOTE_SERVICE_NAME);
					localIntent1.setAction(REMOTE_SERVICE_ACTION);
					context.startService(localIntent1);
				}
			} else {
				if (context != null) {
					bindSockeAidl(context);

					Intent intent = new Intent();
					intent.setClass(context, KeepSocketService.class);
					intent.setAction(REMOTE_SERVICE_ACTION);
					context.startService(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * toHexString of a negative byte gives eight digits, for example -86 gives "ffffffaa".
	 * Prefixing "00", adding ":" and keeping the last three characters yields "aa:" here, while 5
	 * gives "005:" and then "05:".
	 */
	private static String parseByte(byte b) {
		String s = "00" + Integer.toHexString(b) + ":";
		return s.substring(s.length() - 3);
	}

	/**
	 * Reads a channel list file into {name, url} pairs and returns an empty list if the file
	 * cannot be opened or read.
	 */
	public static ArrayList<String[]> parseTxt(File file) {
		ArrayList<String[]> listdata = new ArrayList<String[]>();
		try {
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			BufferedReader br = null;
			// mark and reset let the first three bytes be checked without consuming them, so the
			// reader starts at the true beginning of the file.
			bis.mark(4);
			byte[] first3bytes = new byte[3];
			bis.read(first3bytes);
			bis.reset();
			// Byte-order marks choose the charset directly. Files without one go to detectCharset,
			// which opens the file again, and anything it does not report as UTF-8 is read as GBK.
			// Files shorter than three bytes leave zeros in the buffer and also fall through to
			// detection.
			if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF) {// utf-8
				br = new BufferedReader(new InputStreamReader(bis, "utf-8"));
			} else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
				br = new BufferedReader(new InputStreamReader(bis, "unicode"));// UTF-16LE
			} else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
				br = new BufferedReader(new InputStreamReader(bis, "utf-16be"));// UTF-16BE
			} else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
				br = new BufferedReader(new InputStreamReader(bis, "utf-16le"));// UTF-16LE
			} else {
				String coding = detectCharset(file);
				if (coding != null && coding.contains("UTF-8")) {
					br = new BufferedReader(new InputStreamReader(bis, "utf-8"));
				} else {
					br = new BufferedReader(new InputStreamReader(bis, "GBK"));
				}
			}
			String line = null;
			String[] strs = null;
			// Blank lines are skipped. The separators are tried in order: full-width comma, comma,
			// pipe (escaped, since split takes a regex), then space. The first one that gives a
			// name and an accepted URL wins, and lines that match none are dropped.
			while ((line = br.readLine()) != null) {
				Log.i("DIY", "line=" + line);
				if (line.equals("\n") || line.isEmpty()) {
					continue;
				}
				strs = detectLine("，", line);
				if (StringUtils.isEmpty(strs[1])) {
					strs = detectLine(",", line);
				}
				if (StringUtils.isEmpty(strs[1])) {
					strs = detectLine("\\|", line);
				}
				if (StringUtils.isEmpty(strs[1])) {
					strs = detectLine(" ", line);
				}
				if (StringUtils.isEmpty(strs[1])) {
				} else {
					listdata.add(strs);
				}
			}
			br.close();
		} catch (FileNotFoundException ex) {
			Log.e("error", Log.getStackTraceString(ex));
		} catch (IOException ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
		return listdata;
	}

	/**
	 * Stores the values as a JSON array string that getFloatArray can parse back. JSONArray.put
	 * rejects NaN and infinite values with a JSONException, in which case nothing is written.
	 */
	public static void putFloatArray(SharedPreferences.Editor editor, String key, float[] f) {
		try {
			JSONArray array = new JSONArray();
			for (float element : f)
				array.put(element);
			editor.putString("equalizer_values", array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * server must already exist from startServer; if it is null, the NullPointerException is
	 * caught and logged, while proxy has already been set to true.
	 */
	public static void setProxy_JiNan(String api, String picdata) {

		proxy = true;
		try {
			server.addHeader("Referer", "http://player.hoge.cn/live.swf");
			server.addHeader("User-Agent", "SuperNode Downloader/0.9.55");
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
	}

	public static void setProxy_jiNing() {

		proxy = true;
		try {
			server.addHeader("Referer", "http://player.hoge.cn/live.swf");
		} catch (Exception ex) {
			Log.e("error", Log.getStackTraceString(ex));
		}
	}

	/**
	 * Resets proxy and then scans the JSON array from AppConfig's proxy setting. An entry with a
	 * non-null key copies its inner object as headers onto server and ends the scan. An entry that
	 * has key2 also copies its headers but the scan continues, so several key2 entries can all add
	 * headers before a key entry ends it. With [{"b":{"Referer":"x"}},{"a":{"UA":"y"}}], key "a"
	 * and key2 "b", both headers are added. Only JSONException is caught, so server must have been
	 * created by startServer first.
	 */
	public static void setWebServerHeader(String key, String key2) {

		proxy = false;
		header_proxy.clear();
		try {
			JSONArray ar = new JSONArray(AppConfig.getConfig().getProxy());
			for (int i = 0; i < ar.length(); i++) {
				JSONObject obj = ar.getJSONObject(i);
				// isNull is also true when the key maps to JSON null, so such an entry falls
				// through to the key2 check.
				if (!obj.isNull(key)) {
					proxy = true;
					JSONObject obj2 = obj.getJSONObject(key);
					Iterator<String> ite = obj2.keys();
					while (ite.hasNext()) {
						String key3 = ite.next();
						String value = obj2.getString(key3);
						server.addHeader(key3, value);
					}
					break;
				} else {
					if (obj.has(key2)) {
						proxy = true;
						JSONObject obj2 = obj.getJSONObject(key2);
						Iterator<String> ite = obj2.keys();
						while (ite.hasNext()) {
							String key3 = ite.next();
							String value = obj2.getString(key3);
							server.addHeader(key3, value);
						}
					}
				}

			}
		} catch (JSONException e) {
			Log.e("error", Log.getStackTraceString(e));
		}

	}

	/**
	 * 启动遥控器监听程序
	 */
	public static void startControlService(Context context) {
		// Looks for a running service whose class name equals REMOTE_SERVICE_ACTION and binds and
		// starts the in-app service only when none is found.
		try {
			ActivityManager localActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			Iterator<ActivityManager.RunningServiceInfo> localIterator = localActivityManager.getRunningServices(Integer.MAX_VALUE).iterator();
			boolean hasStarted = false;
			while (localIterator.hasNext()) {
				ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) localIterator.next();
				if (REMOTE_SERVICE_ACTION.equals(info.service.getClassName())) {
					hasStarted = true;
				}
			}
			if (context != null) {
				if (!hasStarted) {
					System.out.println("--开启遥控服务-----");
					bindSockeAidl(context);

					Intent intent = new Intent();
					intent.setClass(context, KeepSocketService.class);
					intent.setAction(REMOTE_SERVICE_ACTION);
					context.startService(intent);
				}
			}
		} catch (Exception e) {
			HdpLog.logError(e);
		}
	}

	/**
	 * Guarded by isStarted so that repeated calls do not start it twice; a start failure is only
	 * logged.
	 */
	public static void startP2p() {
		if (!ForceTV.isStarted()) {
			try {
				ForceTV.start();
			} catch (Exception e) {
				Log.e("p2p--startP2p-", "start p2p try_catch");
			}
		}
	}

	/**
	 * Each call stops the old server, picks a port and builds a new instance, so the headers added
	 * by earlier setWebServerHeader or setProxy calls are not carried over and clearHeaders starts
	 * it empty.
	 */
	public static void startServer() {
		if (server != null) {
			server.stop();// a server started before would keep its port and thread
		}
		HDP_SERVER_PORT = checkPort();
		server = new ProxyServer(mContext, HDP_SERVER_PORT);
		try {
			server.start();
			server.clearHeaders();
			Log.i("server", "http server started....");
		} catch (Exception e) {
			Log.e("server", Log.getStackTraceString(e));
		}
	}

	public static void stopLetv() {
		try {
			destroyP2pLetv();
		} catch (Exception e) {
		}
	}

	public static void stopP2p() {
		try {
			if (ForceTV.isStarted()) {
				System.out.println("销毁p2p--forcetv--");
				Log.e("com.myapp----->", "销毁p2p--forcetv--");
				ForceTV.stop();
			}
		} catch (Exception e) {
			Log.e("p2p-stopP2p--", "stopP2p p2p try_catch");
		}
	}

	/**
	 * Stopping the proxy is followed by restarting socket listening when remote control is
	 * enabled; this needs mContext from onCreate.
	 */
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}

		if (isOpenRemoteControl) {
			// 打开本程序监听
			openSocketListening(mContext);

		}

	}

	/**
	 * Returns the text after the first s_vst and before the next d_vst, trimmed, or "" if s_vst is
	 * absent. For "a=1&b=2" with "a=" and "&" the split gives "1&b=2" and then "1". A null d_vst
	 * keeps everything after s_vst. Both separators are used as regular expressions by split.
	 */
	public static String vst_jq(String vst, String s_vst, String d_vst) {
		String vshsh = "";
		if (contains(vst, s_vst)) {
			vshsh = vst.split(s_vst)[1].trim();
			if (d_vst != null && contains(vshsh, d_vst)) {
				vshsh = vshsh.split(d_vst)[0].trim();
			}
		}
		return vshsh;
	}

	/**
	 * With true, it switches the update address and server base and appends "gimi" to the three
	 * update keys; a second call with true appends the suffix again. The four templates are then
	 * always rebuilt from BangT, each with %s slots for String.format.
	 */
	public void TwoDevice(boolean isAnotherDevice) {
		if (isAnotherDevice) {
			UpdateApk = "http://203.0.113.20/live/partnertv.apk";
			UpdateUrl += "gimi";
			UpdateTxt += "gimi";
			UpdateTxtTime += "gimi";
			BangT = "http://bbs.partner.example/";
			BangWangZhi = "mylive.partner.example";

		}
		BanglistUrl = BangT + "mylive/json_v2.php?uid=%s";// 绑定服务器列表
		BangCheck = BangT + "mylive/mac.php?mac=%s";// 绑定检查
		BangDingCode = BangT + "mylive/mac.php?mac=%s&unittype=%s";// 绑定服务器码
		JieBang = BangT + "mylive/mac.php?mac=%s&checkcode=%s";// 解除绑定
	}

	/**
	 * Built lazily from mContext, which onCreate sets and onCreate also uses to create prefUtils,
	 * so after onCreate this returns that same instance.
	 */
	public CacheStore getPrefUtils() {
		if (prefUtils == null) {
			prefUtils = new CacheStore(mContext);
		}
		return prefUtils;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because the helpers called below, such as beginProxy and getPrefUtils, read
		// mContext.
		mContext = this;
		DaoHelper.getInstance().ini(mContext);
		iniProxy();// 代理设置
		if (prefUtils == null) {
			prefUtils = new CacheStore(mContext);
		}
		// Written on every process start, since onCreate runs once per process.
		prefUtils.putFlag(CacheStore.loadFirstKey, true);
		DownloadHelper.init(this);
		cacheVersion();
		AppConfig.getConfig();
		aCache = ACacheManager.get(this);
		iniParsel();
		beginProxy();

		AppInitializer.getInstance().init(getApplicationContext());
		// Runs with whatever IsGiMiDevice holds at this point, so the URL templates are filled
		// from the default server base unless the flag was changed earlier.
		TwoDevice(IsGiMiDevice);

		try {
			// The user agent is taken from a WebView that is never shown; if WebView creation
			// fails, User_Agent keeps its hard-coded value.
			WebView mWebView = new WebView(this);
			mWebView.layout(0, 0, 0, 0);
			WebSettings s = mWebView.getSettings();
			MyApp.User_Agent = s.getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		com.baidu.a.e.a(mContext, true);
		// Created on the main thread inside onCreate, so the task runs on the main looper; the
		// delay of 60*60*10*1000 is 36,000,000 ms, which is 10 hours.
		Handler handler=new Handler();
		handler.postDelayed(new LongTimeTipTask(this), 60*60*10*1000);

		Log.w("lll", "my app oncreate");
		
		initChannelSetting();
		
		// Runs after initChannelSetting and the remote-control check; the external playback
		// service is started last.
		if (isOpenRemoteControl) {
			openSocketListening(mContext);
		}
		
		//启动p2p乐视服务
		beginP2pLeService();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			System.out.println("--HDP--检测到低内存警告!----");
		} catch (Exception e) {
		}
	}

	@Override
	public void onTerminate() {
		// Android does not call onTerminate on production devices, so no cleanup can depend on it.
		super.onTerminate();
	}

}
