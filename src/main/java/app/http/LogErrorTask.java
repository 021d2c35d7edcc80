/*
 * Runnable that sends one crash text through the owning CrashHandler on a background executor;
 * showErrorDialog queues it before the dialog appears.
 */
package app.http;

class LogErrorTask implements Runnable {
    final CrashHandler owner;
    private final String message;

    LogErrorTask(CrashHandler crashineCatcher, String message) {
        this.owner = crashineCatcher;
        this.message = message;
    }

    @Override
    public void run() {
        owner.sendCrashReport(message);
    }
}
