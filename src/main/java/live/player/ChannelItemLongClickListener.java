/*
 * Long-pressing a channel toggles its favourite state through the popup and redraws the list. Any
 * failure is ignored. Returning true consumes the press, so no normal item click follows it.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;

import com.orm.database.bean.ChannelInfo;

class ChannelItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChannelListPopup popup;
	ChannelItemLongClickListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			ChannelInfo ci = (ChannelInfo) popup.channelAdapter.getItem(position);
			popup.toggleFavorite(ci);
			popup.channelAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		return true;
	}
}
