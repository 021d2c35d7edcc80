/*
 * Wraps the layout's showDecodeDialog as a Runnable so it can be posted.
 */
package live.player;

class ShowDecodeDialogTask implements Runnable {
    final VideoViewLayout layout;
    
    ShowDecodeDialogTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
    	this.layout.showDecodeDialog();
    }
}
