/*
 * Passes the error codes from all three player libraries to notifyError and returns its result, so
 * the subclass decides for each backend whether the error counts as handled.
 */
package live.player;

import android.media.MediaPlayer;

public abstract class ErrorListenerBase implements
                MediaPlayer.OnErrorListener,
                com.baidu.cyberplayer.core.g,
                io.vov.vitamio.MediaPlayer.OnErrorListener {

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return notifyError(what, extra);
    }

    @Override
    public boolean a(int what, int extra) {
        return notifyError(what, extra);
    }

    @Override
    public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
        return notifyError(what, extra);
    }

    /**
     * For Android's MediaPlayer, returning false here also causes its completion listener to be
     * called.
     */
    abstract boolean notifyError(int what, int extra);

}
