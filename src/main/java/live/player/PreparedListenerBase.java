/*
 * Forwards the prepared callback of each of the three player libraries to one notifyPrepared, so a
 * subclass starts playback the same way for each backend.
 */
package live.player;

import android.media.MediaPlayer;

public abstract class PreparedListenerBase implements
                MediaPlayer.OnPreparedListener,
                com.baidu.cyberplayer.core.k,
                io.vov.vitamio.MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 这里复用的部分代码
        notifyPrepared();
    }

    @Override
    public void a() {
        // 这里复用的部分代码
        notifyPrepared();
    }

    @Override
    public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
        // 这里复用的部分代码
        notifyPrepared();
    }

    /**
     * Takes no arguments, because only the fact of readiness is passed on.
     */
    abstract void notifyPrepared();

}
