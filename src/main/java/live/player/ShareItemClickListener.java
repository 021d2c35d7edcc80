/*
 * Passes the tapped item's position to syncShare; the view and id are ignored.
 */
package live.player;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ManChannel channel;
	
	ShareItemClickListener(ManChannel manChannel){
        channel = manChannel;
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            channel.syncShare(position);
    }

}
