/*
 * Runnable that hides the status bar's controls and prints any exception instead of letting it
 * escape.
 */
package live.player;

class ControlRunnable implements Runnable {
    final StatusControlBar bar;

    ControlRunnable(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        try {
            bar.hideControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
