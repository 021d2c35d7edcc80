/*
 * Resolves a live stream name to a playable address in two ways. The Context form of parseBiz gets
 * a request address from a class loaded at run time out of http43.jar in the app files directory,
 * passes it through MyApp.getURLFromLinkShell, fetches JSON and returns a random node location.
 * The other form builds a fixed query with a must value from getLetvInfo and wraps it,
 * base64-encoded, as a parameter to a local address on port 6990. The static isInit flag set by
 * init is shared by all instances.
 */
package hdp.url;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanmetra.HdpGet;

import dalvik.system.DexClassLoader;

import app.http.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUrl {
	private static boolean isInit = false;
	private String streamId = "cctv2";
	private String must = "";

	public ParseUrl() {
		init();
	}
	/**
	 * getResponseCode sends the request; lines are joined without separators. The connect timeout
	 * applies only when useTimeOut is true, reads always time out after 5 s, and I/O failures
	 * reach the caller as IOException.
	 */
	public static String executeHttpGet(String httpurl, boolean useTimeOut) throws IOException {
			Log.e("---------",httpurl);
		HttpURLConnection connection = null;
		InputStreamReader isr = null;
		URL url = new URL(httpurl);
		connection = (HttpURLConnection) url.openConnection();
		if (useTimeOut)
			connection.setConnectTimeout(10000);
		connection.setReadTimeout(5000);
		connection.getResponseCode();
		 isr = new InputStreamReader(connection.getInputStream());
		BufferedReader reader2 = new BufferedReader(isr);
		StringBuffer stringBuffer2 = new StringBuffer();
		String line2;
		while ((line2 = reader2.readLine()) != null) {
			stringBuffer2.append(line2);
		}
		String str = stringBuffer2.toString();
		if (connection != null) {
			connection.disconnect();
		}

		if (isr != null) {
			try {
				isr.close();
			} catch (IOException e) {
				Log.e("error",  Log.getStackTraceString(e));
			}
		}
		return str;
	}

	/**
	 * Returns capture group 1 of the last match, or null when nothing matches; the pattern must
	 * define a group.
	 */
	private static String getRegularStr(String body, String str) {
		Pattern pattern = Pattern.compile(str);
		Matcher m = pattern.matcher(body);
		String s = null;
		while (m.find()) {
			s = m.group(1);
		}
		return s;
	}

	/**
	 * Returns the empty string when the jar is absent; otherwise the class is loaded with the app
	 * loader as parent, optimized output goes to the private dex directory, and GetliveSources
	 * supplies the address.
	 */
	public static String getUrlFromHttp43(Context context, String streamName) {
		String path = context.getFilesDir().getPath() + "/";
		String dexpath = path + "http43.jar";
		File file = new File(dexpath);
		String url = "";
		if (!file.exists()) {
			return url;
		}
		DexClassLoader dexClassLoader = new DexClassLoader(dexpath,
				context.getDir("dex", 0).getAbsolutePath(), null, context.getClassLoader());
		Class libPro = null;
		try {
			libPro = dexClassLoader.loadClass("com.lanmetra.Http43");
		} catch (ClassNotFoundException e) {
			Log.i("111", "加载com.hdp.Http43出错。ClassNotFoundException:" + e.getMessage());
			e.printStackTrace();
		}
		HdpGet hdpGet = null;
		try {
			hdpGet = (HdpGet) libPro.newInstance();
		} catch (InstantiationException e) {
			Log.i("111", "加载com.hdp.Http43出错。InstantiationException:" + e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.i("111", "加载com.hdp.Http43出错。IllegalAccessException:" + e.getMessage());
			e.printStackTrace();
		}
		url = hdpGet.GetliveSources(context, streamName, "");
		return url;
	}

	/**
	 * The body runs once per process; every call returns true, so the init checks in parseBiz
	 * never throw.
	 */
	private static boolean init() {
		if (isInit) {
			return isInit;
		}
		try {
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		isInit = true;

		return isInit;
	}
    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null if the digest or
     * encoding is unavailable.
     */
    public static String md5(String text) {
        MessageDigest msgDigest = null;

        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        byte[] bytes = new byte[16];

        try {
            msgDigest.update(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        bytes = msgDigest.digest();
        StringBuilder strBuf = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // toHexString drops leading zeros, so byte 0x0a alone would give a; the pad makes it
            // 0a and keeps two digits per byte.
            if ((bytes[i] & 0xff) < 0x10) {
                strBuf.append("0");
            }

            strBuf.append(Integer.toHexString(0xff & bytes[i]));
        }

        return strBuf.toString();
    }
	// 乐视
	public String parseBiz(Context context, String streamName) {
		// Any failure, including an empty nodelist where nextInt(0) throws, yields the empty
		// string; a location that does not contain streamName is rejected the same way.
		String url;
		try {
			if (!init()) {
				throw new RuntimeException("letv ipad8 init failed!");
			}
			String letv_ipad_url = getUrlFromHttp43(context, streamName);
			letv_ipad_url = MyApp.getURLFromLinkShell(letv_ipad_url);
			String jsonStr = executeHttpGet(letv_ipad_url, true);
			JSONObject json = new JSONObject(jsonStr);
			JSONArray jSONArray = json.getJSONArray("nodelist");
			int node = new Random().nextInt(jSONArray.length());
			url = jSONArray.optJSONObject(node).getString("location").replace(":443", "")
					.replace(":8080", "");
			if (!url.contains(streamName)) {
				url = "";
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
			url = "";
		}
		return url;
	}

	// 乐视
	public String parseBiz(String streamName) {
		// streamId and must are instance fields; must is reused across calls on this instance once
		// getLetvInfo has cached a value. The built address is base64-encoded before it goes into
		// the local query.
		String url;
		try {
			if (!init()) {
				throw new RuntimeException("letv ipad8 init failed!");
			}
			this.streamId = streamName;
			this.must = getLetvInfo();
			String letv_ipad_url = String.format(
					"http://live.gslb.letv.com/gslb?stream_id=%s&tag=live&ext=m3u8&sign=live_tv&platid=10&splatid=1016&playid=1&termid=4&pay=0&ostype=macos&hwtype=iphone&format=1&expect=1&must=%s",
					streamId, must);
			letv_ipad_url = MyApp.getURLFromLinkShell(letv_ipad_url);
			// 建立映射关系
			url = String.format("http://127.0.0.1:%s/play?enc=base64&url=%s&mediatype=m3u8", 6990,
					MyApp.base64_encode(letv_ipad_url));
			System.out.println("url == " + url);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
			url = "";
		}
		return url;
	}

	/**
	 * Returns the cached must when set; otherwise fetches a reply, removes backslashes and spaces,
	 * and reads the recommend value. Only a value with a comma is used: a,b,c gives one of the
	 * three at random, as &must=b, while a single value or an I/O failure returns the empty string
	 * without caching.
	 */
	public String getLetvInfo() {
		if (must != null && must.length() > 0) {
			return must;
		}
		try {
			String returnStr = executeHttpGet("http://g3.letv.com/r?format=1", true);
			returnStr = returnStr.replace("\\", "");
			returnStr = returnStr.replace(" ", "");
			if (returnStr != null && returnStr.contains("\"recommend\":\"")
					&& returnStr.contains("\"recommend\":\"")) {
				String regexStr = "\"recommend\":\"(.*?)\"";
				String body = getRegularStr(returnStr, regexStr);
				if (body != null && body.contains(",")) {
					String bodyArray[] = body.split(",");
					int bodyIndex = (int) (Math.random() * bodyArray.length);
					must = "&must=" + bodyArray[bodyIndex];
					return this.must;
				}
			}
			return "";
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

}
