package live.player;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.orm.database.dao.DaoHelper;

import app.http.MyApp;
import hdp.adapter.InstalledAppInfo;
import hdp.javabean.UpdateInfo;
import hdp.settings.AppConfig;
import hdp.util.HdpLog;
import hdp.util.MetaDataUtils;
import com.galdetec.download.util.StringUtils;

import java.io.File;
import java.util.List;

/**
 * Startup check on a worker thread: fetches the update file, applies its settings, may force a
 * recommended app download, then imports custom programmes and starts the server and picture
 * service.
 */
class CheckTaskThread extends Thread {
	final StartActivity activity;

	CheckTaskThread(final StartActivity paramActivity) {
		this.activity = paramActivity;
	}

	@Override
	public void run() {

		String updateDetailsStr = "";

		Log.i("runnable", "开始获取update文件" + System.currentTimeMillis());
		
		// keyOne is fetched first and keyTwo only if that throws; an empty result is treated as
		// failure only on a first run.
		try {
			updateDetailsStr = this.activity.progressHolder.checkUpdateDataGet(this.activity.keyOne, true);
		} catch (Exception e2) {
			try {
				updateDetailsStr = MyApp.executeHttpGet(activity.keyTwo, true);
			} catch (Exception e3) {
				updateDetailsStr = "";
			}
		}
		
		Log.i("runnable", "获取update文件结束" + System.currentTimeMillis());
		
		// On a first run without update data only message 17 is sent; nothing below runs,
		// including the finally block.
		if (StringUtils.isEmpty(updateDetailsStr)&& AppConfig.getConfig()
				.getIsfirst()) {
			activity.handler.sendEmptyMessage(17);// 初始化失败状态

		} else {
			try {
				AppConfig.getConfig().getEpgShow();

				activity.handler
						.sendEmptyMessageDelayed(
								12,
								1000L);

				com.google.gson.Gson parser = new com.google.gson.Gson();
				// 将json格式的字符串反序列化成java对象
				UpdateInfo updateInfo;
				// If the JSON does not parse, keyTwo is fetched and parsed; updateDetailsStr is
				// replaced, so the cached copy matches what was parsed.
				try {
					updateInfo = parser.fromJson(updateDetailsStr, UpdateInfo.class);
				} catch (Exception e1) {
					System.out.println("----加载备用的update--->");
					try {
						updateDetailsStr = MyApp.executeHttpGet(activity.keyTwo, true);
						updateInfo = parser.fromJson(updateDetailsStr, UpdateInfo.class);
					} catch (Exception e) {// 如果备用的也加载失败提示
						System.out.println("----加载备用的update2-错误！！！错误！-->");
						updateInfo = null;
					}

				}

				activity.channelUpdateTime = updateInfo.itv_update;
				activity.urlOne = updateInfo.itv_url;
				activity.urlTwo = updateInfo.itv_url_bk;
				if (updateInfo.isOpenDiy) {
					AppConfig.getConfig().setCloseAutoLiveDiy(false);
				} else {
					AppConfig.getConfig().setCloseAutoLiveDiy(true);					
					DaoHelper.getInstance().closeDiy(activity);				
				}
				
				System.out.println("a--"+activity.urlOne);
				System.out.println("b--"+activity.urlTwo);
				
				activity.versionInfo = updateInfo.recommendapp.packagename;
				MyApp.aCache.put("json", updateDetailsStr);// 将获取到的update文件保存

				final int channelpush = updateInfo.channelpush;// 获取渠道推广的标志
				AppConfig.getConfig().setProxy(updateInfo.proxy);
				AppConfig.getConfig().setCrashEmail(updateInfo.crashEmail);// 设置崩溃统计邮箱
				final List<InstalledAppInfo> localApps = MyApp.getAppInfo(activity);
				// Forced push needs a first run and the app not installed (findValue gives
				// "null"), plus either channel HDP with channelpush 1, or channelpush 2 on any
				// channel.
				if (AppConfig.getConfig().getIsfirst()
						&& "null".equals(MetaDataUtils.findValue(localApps,
								activity.versionInfo)) && ("HDP"
						.equals(MetaDataUtils
								.getMetaData("BaiduMobAd_CHANNEL")) && channelpush == 1
						|| channelpush == 2)) {// 强制推广
					// 强制下载推荐应用.
					activity.resumeFlag = true;
					// The apk path is kept in lastError so the loop below deletes the same file.
					activity.lastError = activity.getDir("Net_App",
							Context.MODE_PRIVATE).getAbsolutePath()
							+ "/"
							+ updateInfo.recommendapp.packagename + ".apk";// 路径
					// 下载
					Message msg2 = activity.handler.obtainMessage();
					// After message 8 this thread polls every 500 ms until updateAvailable is set,
					// then deletes that apk; every step below waits for it.
					msg2.what = 8;
					msg2.obj = updateInfo.recommendapp;
					activity.handler.sendMessage(msg2);
					// 等待推荐应用处理完毕后删除安装包
					while (true) {
						if (activity.updateAvailable) {
							File file = new File(activity.lastError);
							if (file != null && file.exists()) {
								file.delete();
							}
							break;
						}
						Thread.sleep(500);
					}
				}

				// retryCount holds the server verCode from here on and is compared with
				// versionCode below.
				activity.retryCount = updateInfo.verCode;
				activity.updateMessage = updateInfo.verName;

				MyApp.ExitPicMd5 = updateInfo.exitpicmd5;
				MyApp.ExitPicUrl = updateInfo.exitpicurl;
				MyApp.Picaddr = updateInfo.picaddr;
				MyApp.ExitPicaddr = updateInfo.exitpicaddr;
				MyApp.TuMd5 = updateInfo.picmd5;
				String key1 = updateInfo.keySo.time;
				AppConfig.getConfig().SetSokey(key1);
				if (MyApp.IsGiMiDevice) {
					MyApp.SHowTxt = updateInfo.txtgimi;
					MyApp.SHowTime = updateInfo.txtimegimi;
					MyApp.UpdateApk = updateInfo.apkurlgimi;
				} else {
					// 获取渠道号，拼接更新下载地址
					String channelNum = MetaDataUtils.getMetaData(
							"BaiduMobAd_CHANNEL", "HDP");
					// Example: channel abc and verCode 42 give apkurl + "abc/HDP_abc_42.apk";
					// channel HDP gives apkurl + "HDP_42.apk". LoadingThread parses this file name
					// for its fallback.
					if ("HDP".equalsIgnoreCase(channelNum)) {
						MyApp.UpdateApk = updateInfo.apkurl + "HDP_"
								+ activity.retryCount + ".apk";
						Log.i("StartActivity", "UpdateApk url is:"
								+ MyApp.UpdateApk);
					} else {
						// build channel path
						MyApp.UpdateApk = updateInfo.apkurl + channelNum + "/HDP_"
								+ channelNum + "_" + activity.retryCount + ".apk";
						Log.i("StartActivity", "UpdateApk url is:"
								+ MyApp.UpdateApk);
					}
				}
				Log.i("runnable", "开始下载插件" + System.currentTimeMillis());
				// 下载各个插件
				activity.handler.sendEmptyMessageDelayed(
						20, 1000);
				// Channels and plugins are handled on this thread in turn; onDownloadDone runs
				// only after both return.
				activity.updateChannels(updateInfo.channel_new);
				StartActivity.accessDownloadPlugins(activity, updateInfo.plugin_new);
				Log.i("runnable", "插件下载结束" + System.currentTimeMillis());
				// Afterwards 5 is sent when verCode exceeds versionCode, otherwise 1.
				activity.onDownloadDone();
				// 是否需要下载应用
				if (activity.retryCount > activity.versionCode) {
					activity.handler.sendEmptyMessageDelayed(
							5, 1000);

				} else {
					activity.handler.sendEmptyMessageDelayed(
							1, 1000);				
				}
				
				// 是否需要更新节目源

				if (!AppConfig.getConfig().GetChannelTime()
						.equals(activity.channelUpdateTime)) {
					System.out.println("--有节目更新－－－频道重置为0-－－－");
					DaoHelper.getInstance().resetLastSource();// 频道改为0
				} else {
					System.out.println("--没有频道更新-－－－");
				}

				// Stored after the comparison above, so a changed time resets the last source only
				// once.
				AppConfig.getConfig().SetChannelTime(activity.channelUpdateTime);

			} catch (Exception e) {
				// Any failure in the steps above sends 1, the same as when no update is needed.
				activity.handler.sendEmptyMessageDelayed(
						1, 1000);


			} finally {
				// Runs whether or not the update steps succeeded.
				activity.handler.sendEmptyMessageDelayed(
						13, 1000);
				Log.i("runnable", "开始导入自定义节目" + System.currentTimeMillis());
				activity.onRetry();
				Log.i("runnable", "自定义节目导入完毕" + System.currentTimeMillis());
				MyApp.deleteMyTvFile();// 删除
				Log.i("runnable", "删除自定义节目文件" + System.currentTimeMillis());
				// Failures starting the server or the picture service are only logged.
				try {
					MyApp.startServer();
					Log.i("runnable", "开启http服务" + System.currentTimeMillis());
					Intent serv = new Intent(activity,
							DownloadPicturesService.class);
					activity.startService(serv);
				} catch (Exception e) {
					HdpLog.logError(e);
				}
			}
		}
	}
}
