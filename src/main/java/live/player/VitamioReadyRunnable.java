/*
 * Posted through the player's handler, it asks the listener's PlayerMenu to show its download
 * dialog.
 */
package live.player;

class VitamioReadyRunnable implements Runnable {

    VitamioReadyRunnable(VitamioDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.player.showDownloadDialog();
    }

    private final VitamioDownloadListener listener;

}
