/*
 * Auto-hide task that the popup posts on its handler; when the delay elapses it closes the popup.
 */
package live.player;

class DismissRunnable implements Runnable{
	final ChannelListPopup popup;
	DismissRunnable(ChannelListPopup popup){
		this.popup=popup;
	}
	@Override
	public void run() {
		popup.dismiss();
	}
}
