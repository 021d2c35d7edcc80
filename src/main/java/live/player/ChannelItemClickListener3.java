package live.player;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener3 implements AdapterView.OnItemClickListener {

    final ManChannel channel;
	
	ChannelItemClickListener3(ManChannel manChannel){
        channel = manChannel;
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            channel.syncShare(position);
    }

}
