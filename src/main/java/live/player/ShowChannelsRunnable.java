/*
 * Unhides the type of the manager's current list and every hidden channel in it. Each one is
 * saved, and message 0 lets ChannelHandler redraw the list and counts. The type comes from the
 * first channel, so an empty list throws and is ignored.
 */
package live.player;

import com.orm.database.bean.ChannelInfo;

/**
 * 显示当前类别所有的频道
 */
class ShowChannelsRunnable implements Runnable {
	final ManChannel channel;

	ShowChannelsRunnable(ManChannel manChannel) {
		this.channel=manChannel;
	}

	@Override
	public void run() {
		try {
			channel.channelTypeDao.hideType(false, channel.channels.get(0).getItemid());
			for (int i = 0; i < channel.channels.size(); i++) {
				ChannelInfo channelInfo = channel.channels.get(i);
				if (channelInfo.hide) {
					channelInfo.hide = false;
					channel.channelInfoDao.update(channelInfo);
					channelInfo.hide = false;
					channel.handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
		}
	}

}
