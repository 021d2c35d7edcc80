/*
 * Runs 500 ms after SurfaceCallback creates the player: with a controller and a URI it unmutes,
 * applies the current channel's cibn override and opens the URI; otherwise it hands reconnectTask
 * to the layout's executor.
 */
package live.player;

class RetryPrepareTask implements Runnable {
    final SurfaceCallback callback;
    
    RetryPrepareTask (final SurfaceCallback surfaceCallback) {
        this.callback = surfaceCallback;
    }
    
    @Override
    public void run() {
        if (this.callback.layout.playerController != null && this.callback.layout.videoUri != null) {
        	this.callback.layout.playerController.setMuted(false);
        	this.callback.layout.playerController.setTitleOverride(this.callback.layout.currentChannel.isCibn, this.callback.layout.currentChannel.cibnId);
            // Headers come from the source selector, built from the URI string and the layout's
            // requestHeaders.
            this.callback.layout.playerController.open(this.callback.layout.videoUri, this.callback.layout.sourceSelector.buildHeaders(this.callback.layout.videoUri.toString(), this.callback.layout.requestHeaders));
        } else {
        	this.callback.layout.executor.execute(this.callback.layout.reconnectTask);
        }
    }
}
