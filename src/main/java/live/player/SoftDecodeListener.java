/*
 * Any button press switches the player to soft decoding through setDecodeType2.
 */
package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class SoftDecodeListener implements ButtonClickListener {

    final PlayerMenu player;

    SoftDecodeListener(PlayerMenu playerMenu) {
        player = playerMenu;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which) {
        player.setDecodeType2(DecodeType.SOFT);
    }

}
