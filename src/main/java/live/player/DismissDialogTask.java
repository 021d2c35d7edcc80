/*
 * Runs on the UI thread when the dismiss timer ends and closes the update dialog if there is one.
 * The finally block posts message 1, so startup continues even if the dismiss throws.
 */
package live.player;

class DismissDialogTask implements Runnable {
    final DismissTimer timer;

    DismissDialogTask(DismissTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        try {
            if (timer.activity.updateDialog != null) {
                timer.activity.updateDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            timer.activity.handler.sendEmptyMessage(1);
        }
    }
}
