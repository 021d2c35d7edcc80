/*
 * Handles a tap in the manager's channel list. In type "2003" the channel is deleted from history
 * and removed from the list. In other types its hidden flag is toggled and the counts are
 * refreshed. Errors are ignored.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.orm.database.dao.ChannelInfoDao;

/**
 * 频道列表的点击事件
 */
class ManageChannelItemClickListener implements OnItemClickListener {
	final ManChannel channel;

	ManageChannelItemClickListener(ManChannel manChannel) {
		this.channel=manChannel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			if(channel.currentTid.equals("2003")){
				// The number is read before the item is removed, because position points into the
				// list as it was before removal.
				ChannelInfoDao.getInstance(channel.getBaseContext()).deleteHistory(channel.channels.get(position).getNum());
				channel.channels.remove(position);
				channel.channelAdapter.notifyDataSetChanged();
			}else{
				channel.toggleChannelHidden(position);
				channel.refreshCounts();
				channel.channelAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			
		}

	}
	
}
