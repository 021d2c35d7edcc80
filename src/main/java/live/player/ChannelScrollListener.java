/*
 * Every onScroll callback from the channel list restarts the popup's six-second auto-dismiss
 * timer, while changes of scroll state are ignored.
 */
package live.player;

import android.widget.AbsListView;

class ChannelScrollListener implements AbsListView.OnScrollListener {
	final ChannelListPopup popup;
	ChannelScrollListener(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		popup.handler.removeCallbacks(popup.dismissTask);
		popup.handler.postDelayed(popup.dismissTask, 6000L);
	}
}
