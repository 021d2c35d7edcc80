/*
 * Deprecated video view that applies the same player setup in every constructor: the
 * CyberPlayerConfig values, decode mode 1, scaling mode 1 and a false flag.
 */
package live.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.baidu.cyberplayer.core.c;

import hdp.util.CyberPlayerConfig;

@Deprecated
public class BaiduVideoView extends c {
    public BaiduVideoView(Context context) {
        super(context);
        initPlayer();
    }

    public BaiduVideoView(Context context, Handler handler) {
        super(context);
        initPlayer();
    }

    public BaiduVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPlayer();
    }

    public BaiduVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }

    /**
     * Shared by all constructors so each instance is configured the same way right after the
     * superclass is built.
     */
    private void initPlayer() {
        c.a(CyberPlayerConfig.keyA, CyberPlayerConfig.keyB);

        setDecodeMode(1);

        setVideoScalingMode(1);
        a(

		false);

    }
}
