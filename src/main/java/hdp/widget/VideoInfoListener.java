/*
 * Logs every player info event and forwards it to the VideoView's infoListener when one is set;
 * otherwise nothing further happens.
 */
package hdp.widget;

import android.media.MediaPlayer;
import android.util.Log;

class VideoInfoListener implements MediaPlayer.OnInfoListener {

	final VideoView videoView;
	
    VideoInfoListener(VideoView videoView) {
    	this.videoView = videoView;
    }
    
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("VideoView","OnInfoListener-------->what:" + what + ",  extra :" + extra);
		if(videoView.infoListener != null) {
			videoView.infoListener.onInfo(mp, what, extra);
		}else if(videoView.getWindowToken() != null){
			switch(what){
				default:break;
			}
		}
		
		// Returning true marks the event as handled.
		return true;
	}
}
