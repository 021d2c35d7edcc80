/*
 * Routes seek-complete callbacks from all three player libraries into notifySeekComplete, so
 * subclasses write the handling once for every backend.
 */
package live.player;

import android.media.MediaPlayer;

public abstract class SeekCompleteListenerBase implements
                MediaPlayer.OnSeekCompleteListener,
                com.baidu.cyberplayer.core.l,
                io.vov.vitamio.MediaPlayer.OnSeekCompleteListener {

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // 这里复用的部分代码
        notifySeekComplete();
    }

    @Override
    public void a() {
        // 这里复用的部分代码
        notifySeekComplete();
    }

    @Override
    public void onSeekComplete(io.vov.vitamio.MediaPlayer mp) {
        // 这里复用的部分代码
        notifySeekComplete();
    }

    /**
     * Called after each finished seek, whichever library performed it.
     */
    abstract void notifySeekComplete();

}
