/*
 * Background task that asks the server whether this device's UUID is bound to an account. On code
 * 1 it stores the returned user name, uid and check code in the config; for any other code it
 * stores "-1" in all three.
 */
package live.player;

import app.http.MyApp;
import hdp.settings.AppConfig;

import org.json.JSONObject;

class BangCheckTask implements Runnable {
    final StartActivity activity;

    BangCheckTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A network or JSON error drops into the empty catch and leaves the previously stored
            // values unchanged.
            String resultString = MyApp.executeHttpGet(String.format(
                    MyApp.BangCheck, AppConfig.getConfig().GetUUID()), false);
            JSONObject json = new JSONObject(resultString);
            System.out.println("---返回绑定信息;" + resultString);
            if (json.getInt("code") == 1) {
                AppConfig.getConfig().setgimiuser(json.getString("username"));
                AppConfig.getConfig().setgimiuid(json.getString("uid"));
                AppConfig.getConfig().setgimicode(json.getString("checkcode"));
            } else {
                // StartHandler's message 7 reads a uid of "-1" as an unbound device and skips the
                // update check.
                AppConfig.getConfig().setgimiuser("-1");
                AppConfig.getConfig().setgimiuid("-1");
                AppConfig.getConfig().setgimicode("-1");
            }
        } catch (Exception e) {
        }
    }
}
