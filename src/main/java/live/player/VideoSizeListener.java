/*
 * Copies the width and height the player reports into the controller's videoWidth and videoHeight,
 * which setDataSource zeroes before each prepare.
 */
package live.player;

import android.media.MediaPlayer;

import hdp.util.HdpLog;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final SystemPlayerController controller;
    
    VideoSizeListener (final SystemPlayerController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onVideoSizeChanged(final MediaPlayer mediaPlayer, final int width, final int height) {
        HdpLog.logDebug("SystemPlayerController", "====onVideoSizeChanged, width:" + width + "  height:" + height);
        this.controller.videoWidth = width;
        this.controller.videoHeight = height;
    }
}
