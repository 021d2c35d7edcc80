/*
 * Positive button of the clear-recent confirmation raised by toggleFavorite. It asks
 * ChannelInfoDao to delete channels with type id 2003.
 */
package live.player;

import android.content.DialogInterface;

import com.orm.database.dao.ChannelInfoDao;

class ClearRecentDialogListener implements android.content.DialogInterface.OnClickListener {
	final ChannelListPopup popup;
	ClearRecentDialogListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChannelInfoDao.getInstance(popup.context)
				.deleteChannelByTypeId(2003);
	}
}
