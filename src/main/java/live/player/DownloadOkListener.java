package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class DownloadOkListener implements ButtonClickListener {

    final PlayerMenu player;

    DownloadOkListener(PlayerMenu playerMenu) {
        player = playerMenu;
    }

    @Override
    public void onButtonClick(Dialog dialog, int which) {
        player.setDecodeType2(DecodeType.SOFT);
    }

}
