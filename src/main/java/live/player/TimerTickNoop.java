/*
 * Empty runnable posted on each DismissTimer tick; it does nothing.
 */
package live.player;

class TimerTickNoop implements Runnable {
    final DismissTimer timer;

    TimerTickNoop(DismissTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
    }
}
