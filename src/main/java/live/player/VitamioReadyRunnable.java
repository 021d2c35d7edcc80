package live.player;

class VitamioReadyRunnable implements Runnable {

    VitamioReadyRunnable(ConfirmPositiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.player.showDownloadDialog();
    }

    private final ConfirmPositiveListener listener;

}
