/*
 * Plays the layout's current channel, then passes the context, an event key and the channel name
 * to e.a.
 */
package live.player;

import com.baidu.a.e;

class ChannelSwitchTask implements Runnable {
    final VideoViewLayout layout;
    
    ChannelSwitchTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        this.layout.playCurrentChannel();
        e.a(this.layout.getContext(), "event_channel_switch", this.layout.currentChannel.getName());
    }
}
