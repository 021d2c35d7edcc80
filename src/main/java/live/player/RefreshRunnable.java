/*
 * Starts fading out the anchor, then schedules delayedHideTask on hideHandler 1300 ms later.
 */
package live.player;

class RefreshRunnable implements Runnable {
    final StatusControlBar bar;

    RefreshRunnable(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.fadeOutAnchor();
        bar.hideHandler.postDelayed(bar.delayedHideTask, 1300L);
    }
}
