/*
 * Keeps the app's user settings in the private SharedPreferences file settingSPF and exposes a
 * getter and setter per setting through a lazily built singleton. Construction opens the file.
 * When ScreenCache reports an index of 45 or more, it also runs a one-time conversion of the older
 * string decode setting. It then caches the CPU type and decode type in fields, while most other
 * getters read the file on each call. Each setter writes with a synchronous commit. Several
 * accessors also copy the value into static fields of MyApp or StartActivity that other code reads
 * directly.
 */
package hdp.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.cyberplayer.b.c;

import app.http.MyApp;
import live.player.DecodeType;
import live.player.StartActivity;

public class AppConfig {
	private static AppConfig instance;
	/**
	 * Set by loadPreferences during construction; every method that reads or writes a stored
	 * setting depends on it.
	 */
	private SharedPreferences prefs = null;

	private String prefsName = "settingSPF";
	private String cpuTypeKey = "cpu_type";
	private String decodeTypeKey = "player_decode_type";
	/**
	 * In-memory copies loaded once at construction; setCpuType and setDecodeType update them
	 * together with the stored values, but ClearPre leaves them as they are.
	 */
	private String cpuType;
	private DecodeType decodeType;

	/**
	 * Holds the conversion flag read by migrateDecodeType; -1 means the flag was never read or
	 * never stored.
	 */
	private int updateVersion = -1;
	private String updateFlagKey = "preference_update_flag";
	// The "first run" flag is stored under the key held by ScreenCache
	private String isFirstKey = ScreenCache.getInstance().getPath();
	/**
	 * Fixed values that no setter changes and that are not stored in the preferences file.
	 */
	private int videoSourceTryTime = 2;
	private boolean autoChangeChannelWhenPlayFail = true;

	private AppConfig() {
		// MyApp.getApp() must already return the Application, because every later step reads from
		// the preferences file it opens.
		init(MyApp.getApp());
	}

	private void init(Application paramContext) {
		loadPreferences(paramContext);
		// The conversion must run before loadCpuAndDecodeType so that the ordinal it writes is the
		// one loaded into decodeType.
		if (ScreenCache.getInstance().getIndex() >= 45) {
			migrateDecodeType();
		}
		loadCpuAndDecodeType();
	}

	private void loadPreferences(Context paramContext) {
		prefs = paramContext.getSharedPreferences(prefsName, 0);
	}

	// Converts the old string decode setting into the ordinal-based one, only once
	private void migrateDecodeType() {
		updateVersion = prefs.getInt(updateFlagKey, -1);
		if (updateVersion <= 0) {
			// A stored "SOFT" becomes DecodeType.SOFT, and a missing key reads as "HARD" and gives
			// HARD. Any other string, such as "x", fails both checks and falls through to AUTO.
			String str = prefs.getString("JieMaType", "HARD");
			DecodeType localDecodeType = null;
			if ("HARD".equals(str)) {
				localDecodeType = DecodeType.HARD;
			}
			if ("SOFT".equals(str)) {
				localDecodeType = DecodeType.SOFT;
			}
			if (localDecodeType == null) {
				localDecodeType = DecodeType.AUTO;
			}
			setDecodeType(localDecodeType);
			SharedPreferences.Editor localEditor = prefs.edit();
			// Writing 1 makes the updateVersion <= 0 test fail on later starts, so the conversion
			// is not repeated unless ClearPre removes the flag.
			localEditor.putInt(updateFlagKey, 1);
			localEditor.commit();
		}
	}

	private void loadCpuAndDecodeType() {
		cpuType = prefs.getString(cpuTypeKey, null);
		DecodeType[] arrayOfDecodeType = DecodeType.values();
		// The decode type is stored as the enum ordinal. A missing value (-1) falls back to HARD.
		// A non-negative value indexes values() directly, so it must be below the number of
		// DecodeType constants, and the constants' order must stay fixed for stored values to keep
		// their meaning.
		int i = prefs.getInt(decodeTypeKey, -1);
		if (i < 0) {
			decodeType = DecodeType.HARD;
		} else {
			decodeType = arrayOfDecodeType[i];
		}
	}

	/**
	 * The first call builds the instance, which reads the preferences and ScreenCache; later calls
	 * return that same object.
	 */
	public static AppConfig getConfig() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * Removes every key in settingSPF, including the decode ordinal and the conversion flag. The
	 * cached cpuType and decodeType fields keep their old values.
	 */
	public void ClearPre() {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.clear();
		localEditor.commit();
	}

	public String GetChannelTime() {
		return prefs.getString("channelTime", "0");
	}

	public String GetIPkey() {
		return prefs.getString("IPkey", "0");
	}

	public String GetSokey() {
		return prefs.getString("sokey", "hdp");
	}

	public String GetUUID() {
		return prefs.getString("uuidx", "");
	}

	public String GetUpkey() {
		return prefs.getString("upkey", "0");
	}

	public void SetChannelTime(String paramString) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("channelTime", paramString);
		localEditor.commit();
	}

	public void SetIPkey(String paramString) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("IPkey", paramString);
		localEditor.commit();
	}

	public void SetSokey(String paramString) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("sokey", paramString);
		localEditor.commit();
	}

	public void SetUUID(String paramString) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("uuidx", paramString);
		localEditor.commit();
	}

	public void SetUpkey(String paramString) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("upkey", paramString);
		localEditor.commit();
	}

	/**
	 * Clears the separate httpsp preferences file through the given context; settingSPF is not
	 * touched.
	 */
	public void deletePluginMust(Context paramContext) {
		SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("httpsp", 0).edit();
		localEditor.clear();
		localEditor.commit();
	}

	public boolean getAutoLive() {
		// Reading also overwrites the static MyApp.AutoLive, so this getter has a side effect on
		// shared state.
		MyApp.AutoLive = prefs.getBoolean("AutoLive", false);
		return MyApp.AutoLive;
	}

	public String getCanListTime() {
		return prefs.getString("UpTimeok", "1991");
	}

	public boolean getCloseDiy() {
		return prefs.getBoolean("setCloseAutoLiveDiy", true);
	}

	public String getCpuType() {
		return this.cpuType;
	}

	/**
	 * Maps the cached string back to the enum. setCpuType writes these same names, so a round trip
	 * returns the same constant, and a null or unrecognised string yields c.UNKNOWN.
	 */
	public c getCpu_type() {
		if ("ARMV5_NORMAL".equals(cpuType))
			return c.ARMV5_NORMAL;
		if ("ARMV5_VFP".equals(cpuType))
			return c.ARMV5_VFP;
		if ("ARMV6_NORMAL".equals(cpuType))
			return c.ARMV6_NORMAL;
		if ("ARMV6_VFP".equals(cpuType))
			return c.ARMV6_VFP;
		if ("ARMV7_VFP".equals(cpuType))
			return c.ARMV7_VFP;
		if ("ARMV7_VFPV3".equals(cpuType))
			return c.ARMV7_VFPV3;
		if ("ARMV7_NEON".equals(cpuType))
			return c.ARMV7_NEON;
		else if ("X86_NORMAL".equals(cpuType))
			return c.X86_NORMAL;
		else
			return c.UNKNOWN;
	}

	public String getCrashEmail() {
		return prefs.getString("crashEmail", "crash@mail.example");
	}

	public DecodeType getDecodeType() {
		return decodeType;
	}

	public boolean getEpgShow() {
		return prefs.getBoolean("EpgShow", true);
	}

	public String getExitPicmd5() {
		return prefs.getString("exitpicmd5", "1991");
	}

	public int getFocusHistory() {
		return prefs.getInt("setFocusHistory", -1);
	}

	public boolean getHBWSJM() {
		return prefs.getBoolean("HBWSJM", false);
	}

	/**
	 * Returns true when nothing has been stored under isFirstKey yet.
	 */
	public boolean getIsfirst() {
		return prefs.getBoolean(isFirstKey, true);
	}

	public String getJiemaType() {
		return prefs.getString("JieMaType", "HARD");
	}

	public String getLiveArea() {
		// Like getAutoLive, this refreshes the static MyApp.LiveArea from the file before
		// returning it.
		MyApp.LiveArea = prefs.getString("LiveArea", "自动");
		return MyApp.LiveArea;
	}

	public String getMychannelInfotid() {
		return prefs.getString("TID", "2");
	}

	public int getMychannelInfovid() {
		return prefs.getInt("VID", 1);
	}

	public long getMytvtime() {
		return prefs.getLong("sdTime", -1L);
	}

	/**
	 * The key is "pw" followed by the number; slot 3 reads "pw3" and gives an empty string if it
	 * was never set.
	 */
	public String getPassWord(int paramInt) {
		return prefs.getString("pw" + paramInt, "");
	}

	public int getPlayTypeId() {
		return prefs.getInt("playCurrentType_id", -1);
	}

	public String getProxy() {
		return prefs.getString("proxy", "");
	}

	public boolean getSateTimeShilft() {
		return prefs.getBoolean("getSateTimeShilft", false);
	}

	public String getShilftTime() {
		return prefs.getString("setShilftTime", "0");
	}

	public boolean getShowFav() {
		return prefs.getBoolean("ShowFav", true);
	}

	public boolean getShowLast() {
		return prefs.getBoolean("ShowLast", true);
	}

	public boolean getShowLocal() {
		return prefs.getBoolean("ShowLocal", true);
	}

	public int getTimeout(boolean paramBoolean) {
		// true selects the Timeout_p2p value (default 20), and false selects Timeout_del (default
		// 15); setTimeout writes the same two keys.
		if (paramBoolean)
			return prefs.getInt("Timeout_p2p", 20);
		return prefs.getInt("Timeout_del", 15);
	}

	public String getTumd5() {
		return prefs.getString("picmd5", "1991");
	}

	public boolean getTurn() {
		return prefs.getBoolean("ChannelTurn", false);
	}

	public String getTvScale() {
		return prefs.getString("TvScale", "quanping");
	}

	public String getTvSize() {
		return prefs.getString("TvSize", "middle");
	}

	public int getVideoSourceTryTime() {
		return videoSourceTryTime;
	}

	public boolean getVitamio422Downloaded() {
		return prefs.getBoolean("vitamio422", false);
	}

	public boolean getVitamioStatic() {
		return prefs.getBoolean("sook", false);
	}

	public boolean getVolSet() {
		return prefs.getBoolean("VolSet", false);
	}

	public String getgimicode() {
		return prefs.getString("gimicode", "-1");
	}

	public String getgimiuid() {
		return prefs.getString("gimiuid", "-1");
	}

	public String getgimiuser() {
		return prefs.getString("gimiuser", "Error:重启再试!");
	}

	public String getmacAddress() {
		return prefs.getString("macAddress", "");
	}

	public boolean hasBaiduT5So() {
		return prefs.getBoolean("hasBaiduTSo", false);
	}

	public boolean isAutoChangeChannelWhenPlayFail() {
		return autoChangeChannelWhenPlayFail;
	}

	public void setAutoLive(boolean paramBoolean) {
		MyApp.AutoLive = paramBoolean;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("AutoLive", paramBoolean);
		localEditor.commit();
	}

	public void setBaiduT5So(boolean flag) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("hasBaiduTSo", flag);
		localEditor.commit();
	}

	public void setCanListTime(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("UpTimeok", value);
		localEditor.commit();
	}

	public void setCloseAutoLiveDiy(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("setCloseAutoLiveDiy", paramBoolean);
		localEditor.commit();
	}

	public void setCpuType(c paramCpuType) {
		// A null argument throws NullPointerException in the switch. The default branch stores
		// "UNKNOWN", which getCpu_type maps back to c.UNKNOWN.
		switch (paramCpuType) {
		case ARMV5_NORMAL:
			cpuType = "ARMV5_NORMAL";
			break;
		case ARMV5_VFP:
			cpuType = "ARMV5_VFP";
			break;
		case ARMV6_NORMAL:
			cpuType = "ARMV6_NORMAL";
			break;
		case ARMV6_VFP:
			cpuType = "ARMV6_VFP";
			break;
		case ARMV7_VFP:
			cpuType = "ARMV7_VFP";
			break;
		case ARMV7_VFPV3:
			cpuType = "ARMV7_VFPV3";
			break;
		case ARMV7_NEON:
			cpuType = "ARMV7_NEON";
			break;
		case X86_NORMAL:
			cpuType = "X86_NORMAL";
			break;
		default:
			cpuType = "UNKNOWN";
		}
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(cpuTypeKey, cpuType);
		localEditor.commit();
	}

	public void setCrashEmail(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("crashEmail", value);
		localEditor.commit();
	}

	public void setDecodeType(DecodeType paramDecodeType) {
		// A null argument is ignored, so neither the cached field nor the file changes.
		if (paramDecodeType != null) {
			decodeType = paramDecodeType;
			SharedPreferences.Editor localEditor = prefs.edit();
			// The ordinal written here is what loadCpuAndDecodeType reads back when the object is
			// next constructed.
			localEditor.putInt(decodeTypeKey, paramDecodeType.ordinal());
			localEditor.commit();
		}
	}

	public void setEpgShow(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("EpgShow", paramBoolean);
		localEditor.commit();
	}

	public void setErrorUrl(String value) {
		// The static MyApp field is updated before the write, so readers of MyApp see the new
		// value even if the commit fails.
		MyApp.ErrorUrl = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("ErrorUrl", value);
		localEditor.commit();
	}

	public void setExitPicmd5(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("exitpicmd5", value);
		localEditor.commit();
	}

	public void setFocusHistory(int paramInt) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putInt("setFocusHistory", paramInt);
		localEditor.commit();
	}

	public void setHBWSJM(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("HBWSJM", paramBoolean);
		localEditor.commit();
	}

	public void setIsfirst(boolean value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean(isFirstKey, value);
		localEditor.commit();
	}

	public void setJiemaType(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("JieMaType", value);
		localEditor.commit();
	}

	public void setLiveArea(String value) {
		MyApp.LiveArea = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("LiveArea", value);
		localEditor.commit();
	}

	public void setLiveEpg(String value) {
		MyApp.LiveEpg = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("LiveEpg", value);
		localEditor.commit();
	}

	public void setLiveNextEpg(String value) {
		MyApp.LiveNextEpg = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("LiveNextEpg", value);
		localEditor.commit();
	}

	public void setLiveNextUrl(String value) {
		MyApp.LiveNextUrl = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("LiveNextUrl", value);
		localEditor.commit();
	}

	public void setLiveSeek(String value) {
		MyApp.LiveSeek = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("LiveSeek", value);
		localEditor.commit();
	}

	public void setLive_Cookie(String value) {
		MyApp.LiveCookie = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("LiveCookie", value);
		localEditor.commit();
	}

	public void setLive_Range(String value) {
		MyApp.Live_Range = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("Live_Range", value);
		localEditor.commit();
	}

	public void setLive_Referer(String value) {
		MyApp.Live_Referer = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("Live_Referer", value);
		localEditor.commit();
	}

	/**
	 * Both values go into one editor and one commit, so TID and VID are stored together;
	 * getMychannelInfotid and getMychannelInfovid read them back.
	 */
	public synchronized void setMychannelInfo(String channelName,
			int channelTopic) {
		Log.i("Config", "tid:" + channelName + ",vid:" + channelTopic);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("TID", channelName);
		localEditor.putInt("VID", channelTopic);
		localEditor.commit();
	}

	public void setMytvtime(long paramLong) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putLong("sdTime", paramLong);
		localEditor.commit();
	}

	public void setPassWord(int paramInt, String paramString, boolean paramBoolean) {
		// With the flag true, slots 1, 2 and 3 each set one StartActivity flag to true. Any other
		// slot, or a false flag, only stores the string, and this method never sets those flags
		// back to false.
		if (paramBoolean) {
			if (paramInt == 1) {
				StartActivity.updateChecked = true;
			} else if (paramInt == 2) {
				StartActivity.pendingRestart = true;
			} else if (paramInt == 3) {
				StartActivity.hasPendingDownload = true;
			}
		}
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("pw" + paramInt, paramString);
		localEditor.commit();
	}

	public void setPlayTypeId(int paramInt) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putInt("playCurrentType_id", paramInt);
		localEditor.commit();
	}

	public void setProxy(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("proxy", value);
		localEditor.commit();
	}

	public void setSateTimeShilft(boolean value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("getSateTimeShilft", value);
		localEditor.commit();
	}

	public void setShilftTime(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("setShilftTime", value);
		localEditor.commit();
	}

	public void setShowFav(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("ShowFav", paramBoolean);
		localEditor.commit();
	}

	public void setShowLast(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("ShowLast", paramBoolean);
		localEditor.commit();
	}

	public void setShowLocal(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("ShowLocal", paramBoolean);
		localEditor.commit();
	}

	public void setTimeout(int paramInt, boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		// One editor writes exactly one of the two timeout keys chosen by the flag.
		if (paramBoolean)
			localEditor.putInt("Timeout_p2p", paramInt);
		else {
			localEditor.putInt("Timeout_del", paramInt);
		}
		localEditor.commit();
	}

	public void setTumd5(String paramString) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("picmd5", paramString);
		localEditor.commit();
	}

	public void setTurn(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("ChannelTurn", paramBoolean);
		localEditor.commit();
	}

	public void setTvScale(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("TvScale", value);
		localEditor.commit();
	}

	public void setTvSize(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("TvSize", value);
		localEditor.commit();
	}

	public void setUserMac(String value) {
		// Stored under User_Mac, a key distinct from the macAddress key used by setmacAddress and
		// getmacAddress.
		MyApp.User_Mac = value;
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("User_Mac", value);
		localEditor.commit();
	}

	public void setVitamio422Downloaded(boolean flag) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("vitamio422", flag);
		localEditor.commit();
	}

	public void setVitamioStatic(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("sook", paramBoolean);
		localEditor.commit();
	}

	public void setVolSet(boolean paramBoolean) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("VolSet", paramBoolean);
		localEditor.commit();
	}

	public void setgimicode(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("gimicode", value);
		localEditor.commit();
	}

	public void setgimiuid(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("gimiuid", value);
		localEditor.commit();
	}

	public void setgimiuser(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("gimiuser", value);
		localEditor.commit();
	}

	public void setmacAddress(String value) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("macAddress", value);
		localEditor.commit();
	}
}
