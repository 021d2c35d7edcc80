/*
 * Runnable that makes the static time-shift bar focusable again.
 */
package live.player;

class FocusableRunnable implements Runnable {
    final StatusControlBar bar;

    FocusableRunnable(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        StatusControlBar.timeShiftBar.setFocusable(true);
    }
}
