/*
 * Forwards the info codes of the three player libraries to a single notifyInfo and returns its
 * answer to the library that called.
 */
package live.player;

import android.media.MediaPlayer;

public abstract class InfoListenerBase implements
                MediaPlayer.OnInfoListener,
                com.baidu.cyberplayer.core.h,
                io.vov.vitamio.MediaPlayer.OnInfoListener {

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return notifyInfo(what, extra);
    }

    @Override
    public boolean a(int what, int extra) {
        return notifyInfo(what, extra);
    }

    @Override
    public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
        return notifyInfo(what, extra);
    }

    /**
     * The what and extra codes arrive unchanged from whichever library raised them.
     */
    abstract boolean notifyInfo(int what, int extra);

}
