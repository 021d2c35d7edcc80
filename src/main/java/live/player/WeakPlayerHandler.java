/*
 * Holds the player only through a weak reference, so queued messages do not keep a destroyed
 * activity alive; once it is gone, messages are dropped. It shows or hides the radio tip, hides
 * the tip text, and sets the status bar source. It also hides the controls after binding the
 * current channel or setting a state.
 */
package live.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.orm.database.bean.ChannelInfo;

import java.lang.ref.WeakReference;

class WeakPlayerHandler extends Handler {
	private final WeakReference<LivePlayerNew> playerRef;

	public WeakPlayerHandler(LivePlayerNew livePlayerNew) {
		this.playerRef = new WeakReference<LivePlayerNew>(livePlayerNew);
	}

	@Override
	public void handleMessage(Message msg) {
		
		LivePlayerNew livePlayerNew = playerRef.get();
			  if (livePlayerNew != null) {
			        switch (msg.what) {
						case 100: // 展示状态提示
					        // 提示当前是声音节目
					        livePlayerNew.radioTipText.setText(msg.obj.toString());
					        livePlayerNew.radioTipText.setVisibility(View.VISIBLE);
					        livePlayerNew.radioImage.setVisibility(View.VISIBLE);
						    break;

					case 101: // 隐藏状态提示
					        livePlayerNew.radioTipText.setVisibility(View.INVISIBLE);
					        livePlayerNew.radioImage.setVisibility(View.INVISIBLE);
						    break;
					case 103:
				            livePlayerNew.tipText.setVisibility(View.GONE);
					        break;
					case 106:
						    LivePlayerNew.statusBar.setSource(msg.obj.toString());
							LivePlayerNew.statusBar.dismissIfVisible();
					        break;			
					case 104: // 隐藏控制器

						// While the channel popup is showing, the hide is skipped and retrying
						// keeps its value.
						if(livePlayerNew.channelPopup!=null&&livePlayerNew.channelPopup.isShowing()){

							return;
						}

						ChannelInfo channel = LivePlayerNew.videoView.getCurrentChannel();
						// arg1 0 with a playing channel rebinds the bar to that channel. Any other
						// arg1, such as 2, goes to setState.
						if (msg.arg1 == 0 && channel != null) {
							LivePlayerNew.statusBar.bindChannel(channel, LivePlayerNew.centerSpeedText,
									LivePlayerNew.sourceSwitchListener, LivePlayerNew.rightEpgLayer,
									VideoViewLayout.isLetvSource,
									LivePlayerNew.retrying);
						} else {
							LivePlayerNew.statusBar.setState(msg.arg1);
						}
						LivePlayerNew.statusBar.setControlsVisible(false);
						// retrying is reset after each hide, so one retry affects only one
						// binding.
						LivePlayerNew.retrying = false;
						break;

					case 105:
						    LivePlayerNew.statusBar.hideControls();
					        break;
					
					default:

							break;
					}
			}

	}
}
