/*
 * Routes the completion callback of each of three player libraries to a single notifyCompletion,
 * so one subclass serves every player backend.
 */
package live.player;

import android.media.MediaPlayer;

public abstract class CompletionListenerBase implements
        MediaPlayer.OnCompletionListener,
        com.baidu.cyberplayer.core.e,
        io.vov.vitamio.MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 这里复用的部分代码
        notifyCompletion();
    }

    @Override
    public void a() {
        // 这里复用的部分代码
        notifyCompletion();
    }

    @Override
    public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
        // 这里复用的部分代码
        notifyCompletion();
    }

    /**
     * Called with no player argument, so subclasses cannot tell which library finished.
     */
    abstract void notifyCompletion();

}
