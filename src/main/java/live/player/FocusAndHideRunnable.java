/*
 * Gives focus to the channel list popup's content, then returns the shared status bar to live mode
 * and hides its controls.
 */
package live.player;

/** 列表弹窗取得焦点   */
class FocusAndHideRunnable implements Runnable {
	final LivePlayerNew activity;
	FocusAndHideRunnable(LivePlayerNew activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.channelListPopup.getContentView().requestFocus();
		LivePlayerNew.statusBar.resetToLive();
		LivePlayerNew.statusBar.hideControls();
	}
}
