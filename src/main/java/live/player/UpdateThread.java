package live.player;

import android.os.Message;
import android.util.Log;

import com.evretix.jni.DecodeKey;

import app.http.MyApp;
import hdp.javabean.UpdateInfo;
import hdp.settings.AppConfig;
import hdp.util.DensityUtils;
import hdp.util.HdpLog;
import hdp.util.MetaDataUtils;
import com.galdetec.download.util.StringUtils;

/**
 * Fetches the update description, stores its fields on PlayerMenu and MyApp, then posts 37 with
 * the APK address when the server's version code is higher, else 38 after one second.
 */
class UpdateThread extends Thread {

    final PlayerMenu player;
	
	UpdateThread(PlayerMenu playerMenu){
		player = playerMenu;
	}
	@Override
	public void run() {
        String response = "";
        Log.i("runnable","开始获取update文件"+System.currentTimeMillis());
        try {
            String gimiResult = DecodeKey.GetList();
            // Fields 3 and 4 of the '#'-separated list are the two addresses tried. A shorter list
            // throws into the catch below, which then uses whatever wifiHint already holds.
            String[] netaddr =gimiResult.split("#");
            player.ipText = netaddr[3];
            player.wifiHint =netaddr[4];
            response = MyApp.executeHttpGet(player.ipText, true);
            
        } catch (Exception e1) {
            // fall back to the second address
            try {
                response = MyApp.executeHttpGet(player.wifiHint, true);
            } catch (Exception e2) {
            }
        }
         Log.i("runnable","获取update文件结束"+System.currentTimeMillis());
        // Any exception while parsing or reading the fields is caught below, and then neither 37
        // nor 38 is sent.
        if (!StringUtils.isEmpty(response)
                || !AppConfig.getConfig().getIsfirst()) {  //非正常情况下，如果是以前升级过一次,照常请求URL
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                UpdateInfo updateInfo = gson.fromJson(response, UpdateInfo.class);
                player.decodeStep = DensityUtils.getVersionCode(player.context); 
                // savedVolume takes the server's version code and decodeStep the installed one;
                // the comparison below uses these two.
                player.savedVolume = updateInfo.verCode;
                HdpLog.printErrorMessage("---currentCode--" + player.decodeStep + "--:newCodeVer-->" + player.savedVolume);
                PlayerMenu.serverIp = updateInfo.verName;
                MyApp.ExitPicMd5 = updateInfo.exitpicmd5;
                MyApp.ExitPicUrl = updateInfo.exitpicurl;
                MyApp.Picaddr = updateInfo.picaddr;
                MyApp.ExitPicaddr = updateInfo.exitpicaddr;
                MyApp.TuMd5 = updateInfo.picmd5;
                AppConfig.getConfig().SetSokey(updateInfo.keySo.time);
               
              if (MyApp.IsGiMiDevice) {
                  MyApp.SHowTxt=updateInfo.txtgimi;
                  MyApp.SHowTime =updateInfo.txtimegimi;
                  MyApp.UpdateApk = updateInfo.apkurlgimi;
              }
              else{
                  String channelName = MetaDataUtils.getMetaData("BaiduMobAd_CHANNEL", "HDP");
                  if ("HDP".equalsIgnoreCase(channelName)) { //官方渠道
                      // Example: for version 120 the official channel gets apkurl + "HDP_120.apk",
                      // and a channel named X gets apkurl + "X/HDP_X_120.apk".
                      MyApp.UpdateApk = updateInfo.apkurl + "HDP_" + player.savedVolume + ".apk";
                      Log.i("StartActivity", "UpdateApk url is:" + MyApp.UpdateApk);
                  } else {
                      MyApp.UpdateApk = updateInfo.apkurl + channelName + "/HDP_" + channelName + "_"
                              + player.savedVolume + ".apk";
                      Log.i("StartActivity", "UpdateApk url is:" + MyApp.UpdateApk);
                  }
              }
                // Equal codes count as no update.
                if (player.savedVolume > (player.decodeStep)) {
                    Message msg = new Message();
                    msg.obj = MyApp.UpdateApk;
                    msg.what = 37;
                    player.messageHandler.sendMessage(msg);
                } else {
                    player.messageHandler.sendEmptyMessageDelayed(38, 1000);//没有可升级内容
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
