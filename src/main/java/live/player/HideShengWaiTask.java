/*
 * Background job that calls ChannelTypeDao.hideShengWai(true, ...) for the popup's currentTypeId.
 * The hideInProgress flag skips the work while another hide or show task is marked running.
 */
package live.player;

import com.orm.database.dao.ChannelTypeDao;

class HideShengWaiTask implements Runnable {
	final HideShengWaiClickListener parentListener;
	HideShengWaiTask(HideShengWaiClickListener parentListener){
		this.parentListener=parentListener;
	}
	@Override
	public void run() {
		if (!parentListener.popup.hideInProgress) {
			parentListener.popup.hideInProgress = true;
			ChannelTypeDao.getInstance(parentListener.popup.context)
					.hideShengWai(true, parentListener.popup.currentTypeId);
			parentListener.popup.hideInProgress = false;
		}
	}
}
