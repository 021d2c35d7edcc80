/*
 * Background task that resolves the live area, downloads the channel package from a primary or
 * backup server and imports it into the database. It then chooses the next startup message. A
 * successful import records channelUpdateTime, clears the first-run flag and posts 7. Otherwise it
 * posts 6 and then 0 on a first run, or just 0. An exception while skipDownload is clear sets that
 * flag and starts activity.retryTask on a new thread, sharing state through the activity.
 */
package live.player;

import android.text.TextUtils;
import android.util.Log;

import com.orm.database.bean.ChannelZipInfo;
import com.orm.database.dao.DaoHelper;

import app.http.MyApp;
import hdp.settings.AppConfig;
import com.galdetec.download.util.FileUtils;
import hdp.util.HdpLog;

import org.json.JSONObject;

class ChannelLoadTask implements Runnable {
    final StartActivity activity;

    ChannelLoadTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The province is looked up online only for the "自动" setting; any other value is
            // copied into MyApp.LiveArea with no network call.
            if (AppConfig.getConfig().getLiveArea().equals("自动")) {
                String resultStr = MyApp.executeHttpGet(
                        MyApp.sinaProvinceUrl, true);
                JSONObject json = new JSONObject(resultStr);
                AppConfig.getConfig().setLiveArea(
                        json.getString("province").trim());
                MyApp.LiveArea = AppConfig.getConfig().getLiveArea();
            } else {
                MyApp.LiveArea = AppConfig.getConfig().getLiveArea();
            }
            Log.i("runnable----" + MyApp.LiveArea,
                    "省份获取结束" + System.currentTimeMillis());

            HdpLog.printErrorMessage("－－服务器1－－－－－》" + activity.urlOne);
            HdpLog.printErrorMessage("－－服务器2－－－－－》" + activity.urlTwo);

            // Fall back to the second server when the first is unreachable
            if (!activity.skipDownload
                    && !activity.progressHolder.checkCanReach(activity.urlOne)) {
                // urlOne is overwritten, so any later read of it also gets the backup address.
                activity.urlOne = activity.urlTwo;
                System.out.println("--启动备用服务器－－－》" + activity.urlOne);
            }

            // With skipDownload set (the retry run), the reachability check above is skipped and
            // the backup server is used directly.
            String url = activity.skipDownload ? activity.urlTwo
                    : activity.urlOne;
            String temp = FileUtils.downloadFile(url,
                    activity.getFilesDir().getAbsolutePath());
            Log.i("runnable", "节目下载结束" + System.currentTimeMillis());

            // TextUtils.isEmpty treats both null and "" as a failed download, which triggers one
            // more attempt on urlTwo.
            if (TextUtils.isEmpty(temp)) {
                System.out.println("--尝试加载备用服务器－222－－》"
                        + activity.urlTwo);
                temp = FileUtils.downloadFile(activity.urlTwo, activity.getFilesDir().getAbsolutePath());
            }

            com.google.gson.Gson gson = new com.google.gson.Gson();
            System.out.println("---temp:" + temp);
            ChannelZipInfo zipInfo = gson.fromJson(
                    temp, ChannelZipInfo.class);
            boolean isOk = activity.daoHelper.downloadChannel(zipInfo);
            Log.i("runnable", "节目插入结束" + System.currentTimeMillis());
            if (isOk) {
                Log.i("更新节目－－重置－－－ >", "" + System.currentTimeMillis());
                DaoHelper.getInstance().resetLastSource();
                // Storing this time lets StartHandler's message 1 skip the download when the
                // stored time matches the current one.
                AppConfig.getConfig().setCanListTime(
                        activity.channelUpdateTime);
                AppConfig.getConfig().setIsfirst(false);
                activity.onDownloadDone();
                activity.handler.sendEmptyMessage(7);
            } else if (AppConfig.getConfig().getIsfirst()) {
                activity.handler.sendEmptyMessage(6);
                activity.handler.sendEmptyMessage(0);
            } else if (activity.needsRestart) {
                activity.handler.sendEmptyMessageDelayed(0,
                        activity.splashDelay);
            } else {
                activity.handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            HdpLog.logError(e);
            // First failure: retry once on the second server
            if (!activity.skipDownload) {
                // Once the flag is set, a failure in the retried run goes to the branches below
                // instead of starting another retry.
                activity.skipDownload = true;
                new Thread(activity.retryTask).start();
            } else if (AppConfig.getConfig().getIsfirst()) {
                activity.handler.sendEmptyMessage(6);
                activity.handler.sendEmptyMessage(0);
            } else if (activity.needsRestart) {
                activity.handler.sendEmptyMessageDelayed(0,
                        activity.splashDelay);

            } else {
                activity.handler.sendEmptyMessage(0);
            }
        }
    }
}
