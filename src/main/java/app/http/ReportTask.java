/*
 * Runnable that posts the crash text through the listener's CrashHandler, reached as owner.owner,
 * keeping the network call off the dialog's looper thread.
 */
package app.http;

class ReportTask implements Runnable {
    final ReportClickListener owner;
    private final String message;

    ReportTask(ReportClickListener reportClickListener, String message) {
        owner = reportClickListener;
        this.message = message;
    }

    @Override
    public void run() {
        owner.owner.sendCrashReport(message);
    }
}
