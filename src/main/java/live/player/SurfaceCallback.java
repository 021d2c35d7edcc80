/*
 * Ties the layout's surface lifecycle to the player: creation either builds the player and
 * schedules a delayed open, or opens the current URI at once; destruction only mutes.
 */
package live.player;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoViewLayout layout;
    
    SurfaceCallback (final VideoViewLayout videoViewLayout) {
        this.layout = videoViewLayout;
    }
    
    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int w, final int h) {
    	Log.d("VideoViewLayout", "surfaceChanged..... + w:" + w + " h:"+ h);
    }
    
    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
    	Log.d("VideoViewLayout", "surfaceCreated.....");
        // A new player gets 500 ms before RetryPrepareTask opens the source, and that task falls
        // back to reconnectTask when no URI is set yet.
        if (this.layout.playerController == null) {
            this.layout.createPlayer();
            this.layout.playerHandler.postDelayed(new RetryPrepareTask(this), 500L);
        } else if (this.layout.playerController != null && this.layout.videoUri != null) {
        	this.layout.playerController.setMuted(false);
        	this.layout.playerController.setTitleOverride(this.layout.currentChannel.isCibn, this.layout.currentChannel.cibnId);
            this.layout.playerController.open(this.layout.videoUri, this.layout.sourceSelector.buildHeaders(this.layout.videoUri.toString(), this.layout.requestHeaders));
        }
    }
    
    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
    	Log.d("VideoViewLayout", "surfaceDestroyed.....");
        if (this.layout.playerController != null) {
        	// The player is only muted here, not stopped or released.
        	this.layout.playerController.setMuted(true);
        }
    }
}
