/*
 * Fetches the bound account's channel list by its gimiuid and parses it with Gson into
 * BangDataInfo. It loads the result into the channel database, then marks
 * ChannelListPopup.adapterStale and starts an asynchronous refresh of the channel list model.
 * unbindButton is disabled while loading and re-enabled on both success and failure.
 */
package live.player;

import android.util.Log;

import com.orm.database.dao.ChannelInfoDao;

import app.http.MyApp;
import hdp.channel.ChannelListModel;
import hdp.javabean.BangDataInfo;
import hdp.settings.AppConfig;

class ChannelListLoader implements Runnable {
	final Bangding owner;


	ChannelListLoader(Bangding owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			this.owner.unbindButton.setClickable(false);
			String str = MyApp.executeHttpGet01(
					String.format(MyApp.BanglistUrl, AppConfig
							.getConfig().getgimiuid()), true);
			Log.i("222", "节目列表" + str);
			BangDataInfo bangDataInfo = new com.google.gson.Gson().fromJson(str,
					BangDataInfo.class);
			ChannelInfoDao.getInstance(
					this.owner.getBaseContext())
					.initLiveDB_Uid(bangDataInfo);
			this.owner.unbindButton.setClickable(true);
			ChannelListPopup.adapterStale = true;
			ChannelListModel.getInstance().refreshAsync();
		} catch (Exception ex) {
			this.owner.unbindButton.setClickable(true);
			Log.e("error", Log.getStackTraceString(ex));
		}
	}
}
