/*
 * Runs on the channel manager screen and picks its work by msg.what. It can replace stored
 * type-2008 channels with a fetched list, redraw the list and counts, show a network toast, or
 * show type 2008.
 */
package live.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;
import com.orm.database.bean.ChannelInfo;

import hdp.javabean.BangDataInfo;

import java.util.ArrayList;
import java.util.List;

class ChannelHandler extends Handler {
	final ManChannel channel;

	ChannelHandler(ManChannel manChannel) {
		this.channel=manChannel;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			try {
				BangDataInfo data =(BangDataInfo) msg.obj;
				// Ids count up from 3000, so three live entries get ids 3001, 3002 and 3003.
				int num=3000;
				List<ChannelInfo> tChannels =  new ArrayList<ChannelInfo>();
				
				// An empty fetched list keeps the stored rows, but type 2008 is still shown.
				if (data.live.size() >0 ) {
	                
					// The old rows of the type are deleted first, so the insert leaves only the
					// fetched channels.
					channel.channelInfoDao.deleteChannelByTypeId(2008);
					for(BangDataInfo.ChannelInfo_B templive:data.live){
						num=num+1;
						ChannelInfo live = new ChannelInfo();
						//epgid固定为空
						live.setEpgid("");
						live.setUrllist(templive.urllist);
						try{
							live.setId(num);
						}catch(Exception e){};
						live.setName(templive.name);
						live.setNum(templive.num+"");
						live.setItemid(2008);
						tChannels.add(live);
					}
	
					channel.channelInfoDao.insert(tChannels);
				} 
				channel.showType("2008",1);
				} catch (Exception e) {
					
				}
			break;
		case 0: //刷新界面
			channel.channelAdapter.notifyDataSetChanged();
			channel.refreshCounts();
			break;
		case 101:
			 Toast.makeText(channel, R.string.wangluodown, Toast.LENGTH_SHORT).show();
		      break;
		case 200:
			channel.showType("2008",1);
			break;	
		}
	}
}
