/*
 * Main-thread handler of the live player, keyed by msg.what. It switches channel by index, hides
 * tips, and shows the welcome text for a set time. It also shows download progress, installs the
 * saved APK, handles update prompts and import results, and applies decoder changes. Unknown codes
 * are ignored.
 */
package live.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

import app.http.MyApp;

import hdp.channel.ChannelListModel;
import hdp.settings.AppConfig;
import hdp.util.HdpLog;
import hdp.util.ToastUtils;

import java.io.File;

class UpdateHandler extends Handler {
	final LivePlayerNew player;

	UpdateHandler(LivePlayerNew livePlayerNew) {
		this.player = livePlayerNew;
	}

	@Override
	public void handleMessage(Message msg) {


		switch (msg.what) {
			case 0:
				// arg1 holds the channel index to switch to.
				int index = msg.arg1;
				LivePlayerNew.videoView.switchChannel(index);
				break;
			case 10:
				player.tipText.setVisibility(View.GONE);
				break;
			case 20:
				player.welcomeText.setVisibility(View.GONE);
				break;
			case 21:
				player.welcomeText.setText(MyApp.SHowTxt_b + MyApp.SHowTxt);
				player.welcomeText.setVisibility(View.VISIBLE);
				// The text is hidden later: code 20 is queued on player.handler2 after
				// MyApp.SHowTime milliseconds.
				player.handler2.sendEmptyMessageDelayed(20, MyApp.SHowTime);
				break;
			case 30: //显示进度条
				player.downloadProgressBar.setVisibility(View.VISIBLE);

				break;
			case 31: //刷新进度
				// arg1 is the progress value for the bar.
				player.downloadProgressBar.setProgress(msg.arg1);

				break;

			case 32: //隐藏进度条
				player.downloadProgressBar.setVisibility(View.INVISIBLE);

				break;

			case 33://下载失败
				Toast.makeText(player, "下载失败", Toast.LENGTH_LONG).show();
				player.deleteDownloadedApk();

				break;

			case 34:
				Intent intent = new Intent();
				// ACTION_VIEW with the APK MIME type on the saved file's URI opens the package
				// installer. NEW_TASK is added as a flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(MyApp.app_save_adress, MyApp.appname)), "application/vnd.android.package-archive");
				player.startActivity(intent);
				break;
			case 37:
				try {
					if (msg.obj != null) {
						// A non-null obj replaces MyApp.UpdateApk before the dialog is shown.
						// Otherwise the earlier value is kept.
						MyApp.UpdateApk = (String) msg.obj;
					}
					player.channelPopup.dismiss();
					player.showUpdateDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 38:
				ToastUtils.showToast(player, "当前已是最新版.");
				player.channelPopup.dismiss();
				break;
			case 42: // 更新下载进度
				// Progress comes from player.downloadedVersion, not from the message.
				player.updateDownloadProgress(player.downloadedVersion);
				break;
			case 43: // 下载升级包异常
				// Codes 43 and 45 both report failure with different messages; 44 reports success
				// with an empty one.
				player.handleDownloadResult(false, player.getString(R.string.dialog_downfailed_msg));
				break;
			case 44: // 安装包下载完成
				player.handleDownloadResult(true, "");
				break;
			case 45: // 无安装包下载
				player.handleDownloadResult(false, player.getString(R.string.dialog_downfailed_msg_no_package));
				break;

			case 50: // 频道导入成功
				Toast.makeText(player, player.getString(R.string.msg_import_success), Toast.LENGTH_LONG).show();
				try {
					// A failed reload still leaves the success toast shown.
					ChannelListModel.getInstance().reloadTypes();
				} catch (Exception e) {
				}
				break;
			case 51: // 频道导入失败
				Toast.makeText(player, player.getString(R.string.msg_import_failure), Toast.LENGTH_LONG).show();
				break;

			case 100: // 清除换台文本
				player.channelNumText.setVisibility(View.GONE);
				break;

			case 107:
				try {
					// 解码方式切换
					DecodeType type = AppConfig.getConfig().getDecodeType();
					// AUTO passes true as the second argument; every other decode type passes
					// false.
					if (type == DecodeType.AUTO) {
						LivePlayerNew.videoView.changeDecodeType(type, true);
					} else {
						LivePlayerNew.videoView.changeDecodeType(type, false);
					}
				} catch (Exception e) {
					HdpLog.logError(e);
				}
				break;

			default:
				break;
		}
	}
}
