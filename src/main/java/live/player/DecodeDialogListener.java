/*
 * Applies the decode choice from a dialog, identified by button index.
 */
package live.player;

import android.app.Dialog;

import hdp.settings.AppConfig;
import hdp.widget.ButtonClickListener;
import io.vov.vitamio.Vitamio;

class DecodeDialogListener implements ButtonClickListener {

    /**
     * 
     * <br>类描述:解码方式选择监听
     */

    final PlayerMenu player;

    DecodeDialogListener(PlayerMenu playerMenu) {
        player = playerMenu;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which) {
        String curDir;
        // Button 1 offers the vitamio library download into the directory Vitamio reports. Any
        // other button saves the player's current decodeType in AppConfig.
        if (which == 1) {
            curDir = Vitamio.getLibraryPath(player.context);
            player.showConfirmDialog(player.context, PlayerMenu.vitamioLibUrl, curDir);
        } else {
            AppConfig.getConfig().setDecodeType(player.decodeType);
        }

    }

}
