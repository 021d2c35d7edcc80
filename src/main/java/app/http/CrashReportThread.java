/*
 * Builds the crash text away from the crashing thread and shows the crash dialog from a thread
 * that owns its own looper. The text is deviceInfo's map string, a newline, then the stack-trace
 * chain from getStackTrace.
 */
package app.http;

import android.os.Looper;

import hdp.util.HdpLog;

class CrashReportThread extends Thread {
    final CrashHandler owner;
    private final Throwable throwable;

    CrashReportThread(CrashHandler crashineCatcher, Throwable throwable) {
        this.owner = crashineCatcher;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        try {
            String stacktrace = owner.getStackTrace(this.throwable);
            StringBuilder buffer = new StringBuilder();
            buffer.append(owner.deviceInfo.toString()).append("\n");
            buffer.append(stacktrace);

            HdpLog.printErrorMessage("crash--info:" + buffer.toString());
            // Looper.prepare gives this plain thread a message queue so the dialog can be built on
            // it. Looper.loop then blocks here, dispatching the dialog's events.
            Looper.prepare();
            owner.showErrorDialog(owner.context, buffer.toString());
            Looper.loop();
        } catch (Exception e) {
            HdpLog.printErrorMessage("crash--dialog failed:" + e);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
