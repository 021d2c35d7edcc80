/*
 * Resets province data for the selected entry. For the 自动 entry, it first asks an HTTP service for
 * the province and uses the trimmed "province" field of the JSON reply. Any failure (bad index,
 * network, missing key) is logged and no data is reset.
 */
package live.player;

import android.util.Log;

import com.orm.database.dao.DaoHelper;

import app.http.MyApp;

import org.json.JSONObject;

class ProvinceResetTask implements Runnable {

    final ShengFenActivity activity;
    
    ProvinceResetTask(ShengFenActivity shengFenActivity) {
        activity = shengFenActivity;
    }
    @Override
    public void run() {
        try {
            String provinceString = activity.provinces[activity.selectedIndex];
            if ("自动".equals(provinceString)) {
                String result = MyApp.executeHttpGet(MyApp.sinaProvinceUrl, true);
                JSONObject object = new JSONObject(result);
                provinceString = object.getString("province").trim();
            }
            DaoHelper.getInstance().resetProvinceData(provinceString);
        } catch (Exception e) {
            // The log tag is selectedProvince.
            Log.e(activity.selectedProvince, Log.getStackTraceString(e));
        }
    }

}
