/*
 * Posted by the popup shortly after it refills channels, to switch its adapter into list mode.
 */
package live.player;

class ChannelAdapterRefresher implements Runnable {
	final ChannelListPopup popup;
	ChannelAdapterRefresher(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void run() {
		popup.channelAdapter.setListMode(true);
	}
}
