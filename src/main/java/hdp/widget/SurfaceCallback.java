/*
 * Links a VideoView's player to its drawing surface. Creating the surface stores the holder and
 * opens the current video. A size change that matches the video size resumes a requested start.
 * Destroying the surface drops the holder, hides the controller and releases the player.
 */
package hdp.widget;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

	final VideoView videoView;
	
	SurfaceCallback(VideoView videoView) {
	    this.videoView = videoView;
	}
    
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
      videoView.surfaceWidth = w;
      videoView.surfaceHeight = h;
      boolean istate = videoView.targetState == 3;
      // Playback resumes only when start was requested and the surface has the video's exact size,
      // for example 1280x720 for a 1280x720 video.
      boolean doSize = (videoView.videoWidth == w) && (videoView.videoHeight == h);
      if ((videoView.mediaPlayer != null) && (istate) && (doSize))
      {
        if (videoView.seekWhenPrepared != 0) {
          videoView.seekTo(videoView.seekWhenPrepared);
        }
        videoView.start();
      }
    }
    
    /**
     * Keeps the holder first; openCurrentVideo returns early without it.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
      videoView.surfaceHolder = holder;
      videoView.openCurrentVideo();
    }
    
    public void surfaceDestroyed(SurfaceHolder holder)
    {
      videoView.surfaceHolder = null;
      if (videoView.mediaController != null) {
        videoView.mediaController.hide();
      }
      videoView.release(true);
    }
	
}
