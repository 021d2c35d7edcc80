/*
 * Background job that calls ChannelTypeDao.hideShengWai(false, ...) for the popup's currentTypeId.
 * It is skipped while hideInProgress marks a hide or show task as running.
 */
package live.player;

import com.orm.database.dao.ChannelTypeDao;

/** 显示屏蔽任务  */
class ShowShengWaiTask implements Runnable {
	final ShowShengWaiClickListener parentListener;
	ShowShengWaiTask(ShowShengWaiClickListener parentListener){
		this.parentListener=parentListener;
	}
	@Override
	public void run() {
		if (!parentListener.popup.hideInProgress) {
			parentListener.popup.hideInProgress = true;
			ChannelTypeDao.getInstance(parentListener.popup.context)
					.hideShengWai(false, parentListener.popup.currentTypeId);
			parentListener.popup.hideInProgress = false;
		}
	}
}
