/*
 * Background task that fetches the bound channel list for the stored uid, parses it with Gson into
 * a BangDataInfo and gives it to the channel DAO. It then resumes startup by posting message 0.
 */
package live.player;

import com.orm.database.dao.ChannelInfoDao;

import app.http.MyApp;
import hdp.javabean.BangDataInfo;
import hdp.settings.AppConfig;

class BangListLoader implements Runnable {
    final StartActivity activity;

    BangListLoader(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String resultStr = MyApp.executeHttpGet(String.format(MyApp.BanglistUrl,
                    AppConfig.getConfig().getgimiuid()), true);
            System.out.println("得到绑定数据:" + resultStr);
            BangDataInfo info = new com.google.gson.Gson().fromJson(resultStr,
                    BangDataInfo.class);
            ChannelInfoDao dao = ChannelInfoDao.getInstance(activity.getBaseContext());
            dao.initLiveDB_Uid(info);
        } catch (Exception e) {
        } finally {
            // The finally block runs even when the fetch or parse fails, so startup continues
            // offline too; needsRestart delays the launch by splashDelay.
            if (activity.needsRestart) {
                activity.handler.sendEmptyMessageDelayed(0,
                        activity.splashDelay);
            } else {
                activity.handler.sendEmptyMessage(0);
            }
        }
    }
}
