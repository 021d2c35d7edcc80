/*
 * Sends any click on its view to the channel list, which takes focus.
 */
package live.player;

import android.view.View;

class ChannelFocusClickListener implements View.OnClickListener {

    final ManChannel channel;

    ChannelFocusClickListener(ManChannel manChannel) {
        channel = manChannel;
    }

    @Override
    public void onClick(View v) {
        channel.channelListView.requestFocus();
        
    }

}
