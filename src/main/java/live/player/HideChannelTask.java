/*
 * Hides a channel type and every visible channel in the given list. Each change is saved and
 * message 0 is sent so the manager redraws. The custom channel type is refused with a toast.
 */
package live.player;

import com.orm.database.bean.ChannelInfo;

import hdp.settings.AppConfig;

import java.util.List;

/**
 * 隐藏当前所有的频道
 */
class HideChannelTask implements Runnable {
	final ManChannel channel;
	private final List channels;

	HideChannelTask(ManChannel channel1, List list) {
		this.channel=channel1;
		this.channels=list;
	}

	@Override
	public void run() {
		try {
			// The type comes from the first item, so all items should share it. An empty list
			// throws into the outer catch and nothing changes.
			ChannelInfo channelInfo = (ChannelInfo) channels.get(0);
			int typeId = channelInfo.getItemid();
				if (!((typeId + "").equals(AppConfig.getConfig()
						.getMychannelInfotid()))) {
					// 自定义频道分类不做隐藏
					channel.channelTypeDao.hideType(true, typeId);

					for (int i = 0; i < channels.size(); i++) {
						// A failing update skips only that channel; the loop goes on.
						try {
							ChannelInfo channelInfo2 = (ChannelInfo) channels.get(i);
							if (!channelInfo2.hide) {
								channelInfo2.hide = true;
								channel.channelInfoDao.update(channelInfo2);
								channelInfo2.hide = true;
								channel.handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// The toast is posted so that it runs on the handler's thread.
					channel.handler.post(new ShowFailToastRunnable(this));
				}
			} catch (Exception e) {
			}
	}
}
