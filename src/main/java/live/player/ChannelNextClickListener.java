/*
 * Clicking moves the channel type forward one step through moveTypeSafely, as the right key does.
 */
package live.player;

import android.view.View;

class ChannelNextClickListener implements View.OnClickListener {

    final ManChannel channel;
	
    ChannelNextClickListener(ManChannel manChannel) {
        channel = manChannel;
    }
    
    @Override
    public void onClick(View v) {
        channel.moveTypeSafely(1);
    }

}
