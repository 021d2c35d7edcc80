/*
 * Replaces the channels stored under fileList.itemId in the background. It deletes the old ones,
 * inserts the given list, and then reports the list's size as arg1 of message 0 to FileList's
 * handler.
 */
package live.player;

import com.orm.database.dao.ChannelInfoDao;

import hdp.settings.AppConfig;
import app.http.MyApp;

import java.util.ArrayList;

class SaveChannelsTask implements Runnable {

	final FileList fileList;
	private final ArrayList channels;

	SaveChannelsTask(FileList fileList, ArrayList channels) {
		this.fileList = fileList;
		this.channels = channels;
	}

	@Override
	public void run() {
		ChannelInfoDao dao = ChannelInfoDao.getInstance(MyApp.getApp());
		// Deleting before inserting makes the import replace the group rather than add to it.
		dao.deleteChannelByTypeId(fileList.itemId);
		ChannelInfoDao.getInstance(fileList).insert(channels);
		fileList.handler.sendMessage(fileList.handler.obtainMessage(0, channels.size(), 0));
		// Clears the password of the custom group (slot 1 to 3) after importing.
		AppConfig.getConfig().setPassWord(fileList.pageMode, "", false);
	}
}
