/*
 * Adapts the buffering callbacks of three player libraries to one abstract method, so a subclass
 * handles the percent the same way whichever player is in use.
 */
package live.player;

import android.media.MediaPlayer;

/**
 *
 * <br>类描述: 百度和vitamio的缓冲监听监听封装类
 */
public abstract class BufferingListenerBase implements
        MediaPlayer.OnBufferingUpdateListener,
        com.baidu.cyberplayer.core.j,
        io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener {

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // 这里复用的部分代码
        notifyBuffering(percent);
    }

    @Override
    public void a(int percent) {
        // 这里复用的部分代码
        notifyBuffering(percent);
    }

    @Override
    public void onBufferingUpdate(io.vov.vitamio.MediaPlayer mp, int percent) {
        // 这里复用的部分代码
        notifyBuffering(percent);
    }

    /**
     * Receives the percent unchanged from whichever of the three callbacks fired.
     */
    abstract void notifyBuffering(int percent);

}
