/*
 * Deletes channels with type id 2011, starts a channel list refresh, and asks the server to unbind
 * this UUID and code. It then resets user, uid and code to "-1" and posts UnbindFinishTask to
 * start binding again.
 */
package live.player;

import com.orm.database.dao.ChannelInfoDao;

import app.http.MyApp;

import hdp.channel.ChannelListModel;
import hdp.settings.AppConfig;

import java.io.IOException;

class UnbindTask implements Runnable {
	final Bangding owner;


	UnbindTask(Bangding owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			ChannelInfoDao.getInstance(owner.getBaseContext()).deleteChannelByTypeId(2011);
			ChannelListModel.getInstance().refreshAsync();
			String body = MyApp
					.executeHttpGet(
							String.format(MyApp.JieBang,
									AppConfig.getConfig().GetUUID(),
									AppConfig.getConfig().getgimicode()),
							false);
			System.out.println("--解除绑定结果..." + body);
			// "-1" marks the account as unbound; BindCodeTask checks for it.
			AppConfig.getConfig().setgimiuser("-1");
			AppConfig.getConfig().setgimiuid("-1");
			AppConfig.getConfig().setgimicode("-1");
			this.owner.handler.post(new UnbindFinishTask(this));
		} catch (IOException ex) {
			ex.printStackTrace();
			AppConfig.getConfig().setgimiuser("-1");
			AppConfig.getConfig().setgimiuid("-1");
			AppConfig.getConfig().setgimicode("-1");
			this.owner.handler.post(new UnbindFinishTask(this));
		}
	}
}
