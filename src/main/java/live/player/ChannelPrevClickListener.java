/*
 * Clicking moves the channel type back one step through moveTypeSafely, as the left key does.
 */
package live.player;

import android.view.View;

class ChannelPrevClickListener implements View.OnClickListener {

    final ManChannel channel;
	
    ChannelPrevClickListener(ManChannel manChannel) {
        channel = manChannel;
    }
    @Override
    public void onClick(View v) {
        channel.moveTypeSafely(-1);
    }

}
