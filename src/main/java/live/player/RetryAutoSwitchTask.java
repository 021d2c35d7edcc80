/*
 * Posted by AutoEncodeSwitchTask to toggle the decode type on that task's layout.
 */
package live.player;

class RetryAutoSwitchTask implements Runnable {
    final AutoEncodeSwitchTask task;
    
    RetryAutoSwitchTask (final AutoEncodeSwitchTask autoEncodeSwitchTask) {
        this.task = autoEncodeSwitchTask;
    }
    
    @Override
    public void run() {
        this.task.layout.toggleDecodeType();
    }
}
