package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class WifiServerListener implements ButtonClickListener {

    final PlayerMenu player;
    
    WifiServerListener(PlayerMenu playerMenu) {
        player = playerMenu;
    }
    @Override
    public void onButtonClick(Dialog dialog, int which) {
        
    }
   

}
