/*
 * Ignores any button press: the dialog and the player are left untouched.
 */
package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class EmptyDialogListener implements ButtonClickListener {

    final PlayerMenu player;
    
    EmptyDialogListener(PlayerMenu playerMenu) {
        player = playerMenu;
    }
    @Override
    public void onButtonClick(Dialog dialog, int which) {
        
    }
   

}
