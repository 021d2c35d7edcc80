/*
 * Runs the startup screen as a message-driven state machine. Message 1 starts retryTask on a first
 * run or when the channel update time changed, and otherwise sends 7. Message 7 runs
 * checkUpdateTask for a bound device or sends 0. Message 0 builds the launch intent from the
 * intent extras and the saved channel, then starts LivePlayerNew and finishes, unless libcde is
 * still downloading. Messages 2, 3, 4, 5, 8, 9, 10 and 17 drive the update and server dialogs, and
 * most others set the loading text. The handling time of each message is logged.
 */
package live.player;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.ORMDatabaseHelper;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.dao.ChannelInfoDao;

import app.http.MyApp;
import hdp.javabean.AppInfo;
import hdp.settings.AppConfig;
import hdp.util.ToastUtils;
import hdp.util.cibn.CibnHelper;

import java.util.List;

class StartHandler extends Handler {
	final StartActivity activity;

	StartHandler(final StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		// The time is taken before the switch, so the closing log gives this message's handling
		// time in milliseconds.
		final long now = System.currentTimeMillis();
		switch (msg.what) {

		case 0:
			// Message 16 is sent before the duplicate check, so the "starting" text appears on
			// every 0, even one that is then skipped.
			activity.handler.sendEmptyMessage(16);
			// 防止重复启动
			if (activity.backPressed) {
				return;
			}
			// Several tasks post 0, some delayed by splashDelay; only the first one gets past this
			// point.
			activity.backPressed = true;

			final String liveUrl = activity.getIntent().getStringExtra(
					"ChannelUrl");// 获取频道地址
			int last_source = activity.getIntent().getIntExtra("ChannelNum",
					-1);// 上一次观看的频道，默认-1
			// thirdPartyFlag 1 forces channel number 1 whatever the extra says.
			if (StartActivity.thirdPartyFlag == 1) {
				last_source = 1;
			}
			// With a ChannelUrl extra, the URL goes to the DAO's LookOther, and the intent carries
			// vid 0 and tid "888888" instead of the saved channel.
			if (liveUrl != null) {
				ChannelInfoDao.getInstance(activity).LookOther(liveUrl);
				activity.broadcastIntent.putExtra("vid", 0);
				activity.broadcastIntent.putExtra("tid", "888888");
			} else {
				if (!"share".equals(AppConfig.getConfig())) {
					MyApp.iniCodeLetv();
				}
				// With no ChannelNum extra, a saved channel with vid 1 and tid "2" selects number
				// 1. Otherwise, when updateWhenHasCollect is set, the first type-2010 channel
				// becomes the saved channel.
				if (last_source == -1) {
					if (AppConfig.getConfig().getMychannelInfovid() == 1
							&& AppConfig
									.getConfig()
									.getMychannelInfotid()
									.equals("2")) {
						last_source = 1;
					} else {
						if (ORMDatabaseHelper.updateWhenHasCollect) {
							List<ChannelInfo> list = ChannelInfoDao
									.getInstance(activity.getBaseContext())
									.getByChannelType(
											2010);
							if (null != list && !list.isEmpty()) {
								AppConfig.getConfig().setMychannelInfo(
										"2010",
										list.get(0).getId());
							}
						}
					}
				}
				// last_source may still be -1 here; vid and tid are read after the possible update
				// above, so they reflect a 2010 choice.
				activity.broadcastIntent.putExtra("ChannelNum", last_source);
				activity.broadcastIntent.putExtra("vid", AppConfig.getConfig()
						.getMychannelInfovid());
				activity.broadcastIntent.putExtra("tid", AppConfig.getConfig()
						.getMychannelInfotid());
			}

			if (!activity.libcdeDownloading) {
				MyApp.iniCodeLetv();
				activity.broadcastIntent.setClass(activity, LivePlayerNew.class);
				activity.broadcastIntent.putExtra(StartActivity.fromStartActivityTag, true);
				activity.startActivity(activity.broadcastIntent);
				activity.finish();
				MyApp.startControlService(activity.getBaseContext());
			} else {
				// networkReady stops this handler from sending message 1 to soHandler more than
				// once.
				if (activity.networkReady == false) {
					activity.networkReady = true;
					activity.soHandler.obtainMessage(
							1).sendToTarget();
				}
			}
			break;

		case 1:

			// On a first run, the "uuid" system setting is read after getWifiMacAddress prepares
			// it. It is stored before retryTask loads the channels. Clearing needsRestart means
			// the later 0 runs without splashDelay.
			if (AppConfig.getConfig().getIsfirst()) {

				activity.handler
						.sendEmptyMessage(14);

				MyApp.getWifiMacAddress(activity);// 初始化生成预备UUID
				final ContentResolver resolver = activity.getContentResolver();
				final String miniUuid = android.provider.Settings.System
						.getString(resolver, "uuid");
				AppConfig.getConfig().SetUUID(miniUuid);

				activity.needsRestart = false;
				activity.onDownloadReady();
				final Thread db_default_insert = new Thread(
						activity.retryTask);
				db_default_insert.start();
			} else {
				final String a = AppConfig.getConfig().getCanListTime();
				final String newUpdateTime = activity.channelUpdateTime;
				System.out.println("last--time-->" + a);
				System.out.println("newuptime--time-->" + newUpdateTime);
				// 没有频道更新-----> 直接进app
				if (activity.channelUpdateTime == null//
						|| AppConfig.getConfig().getCanListTime()
								.equals(activity.channelUpdateTime)) {
					activity.handler.sendEmptyMessage(7);
				} else {
					activity.handler
							.sendEmptyMessage(14);
					// needsRestart is cleared here too, so the launch after this download is not
					// delayed.
					activity.needsRestart = false;
					final Thread db_default_insert = new Thread(
							activity.retryTask);
					db_default_insert.start();
					// 有节目更新----->开始更新数据
					System.out.println("----更新节目源－－－－》");
				}

			}

			break;
		case 7:
			// A uid other than "-1" together with a UUID longer than 8 characters counts as a
			// bound device and runs checkUpdateTask; anything else goes straight to launch message
			// 0.
			if (!AppConfig.getConfig().getgimiuid().equals("-1")
					&& AppConfig.getConfig().GetUUID().length() > 8) {
				final Thread db_default_insert = new Thread(
						activity.checkUpdateTask);
				db_default_insert.start();
			} else {
				if (activity.needsRestart) {
					activity.handler.sendEmptyMessageDelayed(
							0,
							activity.splashDelay);// 推迟启动
				} else {
					activity.handler
							.sendEmptyMessage(0);
				}
			}
			break;
		case 5:
			activity.showUpdateDialog();

			break;
		case 6:

			// Message 6 only forwards to 15, which turns the text orange and shows the
			// network-failure toast.
			activity.handler.sendEmptyMessage(15);
			break;
		case 8:
			// msg.obj must be an AppInfo.NetApp, or the cast throws.
			AppInfo.NetApp netApp = (AppInfo.NetApp) msg.obj;
			StartActivity.accessShowDownloadAppDialog(activity, netApp);

			break;
		case 9:
			activity.updateAvailable = true;
			break;
		case 17:
			activity.showServerBusyDialog();
			break;
		case 2:
			// The percentage is read from activity.downloadPercent, not from the message, so the
			// sender must set that field first.
			StartActivity.accessUpdateProgress(activity, activity.downloadPercent);// 设置进度
			break;
		case 4:
			// Message 4 reports a finished download and 3 a failure with the generic message; 10
			// also closes the update dialog and uses the no-package message.
			StartActivity.accessOnApkDownloaded(activity, true, "");
			break;
		case 3:
			StartActivity.accessOnApkDownloaded(activity, false, activity
					.getString(R.string.dialog_downfailed_msg));
			break;
		case 10:
			if(activity.updateDialog!=null){
				activity.updateDialog.dismiss();
			}
			StartActivity.accessOnApkDownloaded(activity, false, activity
					.getString(R.string.dialog_downfailed_msg_no_package));
			break;
		case 16:
			activity.loadTextView.setText("启动完成！即将播放！");
			break;
		case 18:
			activity.loadTextView.setText("正在获取节目预告信息···");
			break;
		case 14:
			activity.loadTextView.setText("正在获取频道更新···");
			break;
		case 12:
			activity.loadTextView.setText("正在检查数据更新···");

			break;
		case 20:
			activity.loadTextView.setText("正在更新插件数据···");

			break;
		case 13:
			activity.loadTextView.setText("正在导入自定义节目列表···");
			// Unlike the other text messages, 13 also runs CibnHelper's data import on this
			// handler's thread.
			CibnHelper.getInstance().iniData(activity.getBaseContext());
			break;
		case 11:
			activity.loadTextView.setText("正在启动···");
			break;
		case 15:
			activity.loadTextView.setTextColor(activity.getResources().getColor(
					R.color.orange));
			activity.loadTextView.setText("初始化失败,请检查网络!");
			ToastUtils.showToast(activity.getBaseContext(), "连接服务器失败,请先检查网络!");
			break;
		default:
			break;
		}
		final long done = System.currentTimeMillis();
		Log.d("jordan", "StartActivity handler: " + msg.what + " time: "
				+ (done - now));
	}
}
