/*
 * Passes seek completion on to the VideoView's seekCompleteListener, first clearing seeking when
 * playback is segmented.
 */
package hdp.widget;

import android.media.MediaPlayer;

class VideoSeekListener implements MediaPlayer.OnSeekCompleteListener {

	final VideoView videoView;
	
    VideoSeekListener(VideoView videoView) {
      this.videoView = videoView;
    }
    
    public void onSeekComplete(MediaPlayer mp)
    {
      // With seeking false, the next seekTo goes through the per-segment loop.
      if (this.videoView.segmented) {
        this.videoView.seeking = false;
      }
      if (this.videoView.seekCompleteListener != null) {
        this.videoView.seekCompleteListener.onSeekComplete(mp);
      }
    }

}
