/*
 * Waits for download result 1000 from the vitamio download, then closes the confirm dialog and
 * records the download in AppConfig. It then schedules the player's download dialog 100 ms later.
 */
package live.player;

import hdp.settings.AppConfig;
import hdp.widget.ConfirmDialog;
import hdp.widget.DownloadResultListener;

class VitamioDownloadListener implements DownloadResultListener {

    final PlayerMenu player;

    private final ConfirmDialog dialog;

    VitamioDownloadListener(PlayerMenu playerMenu, ConfirmDialog dialog) {
        player = playerMenu;
        this.dialog = dialog;
    }

    @Override
    public void onProgress(int result) {
        // Every other result value is ignored.
        if (result == 1000) {
            dialog.dismissDialog();
            AppConfig.getConfig().setVitamio422Downloaded(true);
            player.handler.postDelayed(new VitamioReadyRunnable(this), 100);

        }
    }

}
