package live.player;

import android.app.Dialog;

import hdp.settings.AppConfig;
import hdp.widget.ButtonClickListener;
import hdp.widget.ConfirmDialog;

class ConfirmNegativeListener implements ButtonClickListener {

    final PlayerMenu player;

    private final ConfirmDialog dialog;

    ConfirmNegativeListener(PlayerMenu playerMenu, ConfirmDialog dialog) {
        player = playerMenu;
        this.dialog = dialog;
    }

    /**
     * Whichever button is pressed, the dialog is dismissed and player.decodeType is stored as the
     * configured decode type.
     */
    @Override
    public void onButtonClick(Dialog source, int which) {
        dialog.dismissDialog();
        AppConfig.getConfig().setDecodeType(player.decodeType);
    }

}
