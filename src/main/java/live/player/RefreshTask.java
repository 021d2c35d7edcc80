package live.player;

class RefreshTask implements Runnable {
    final VideoViewLayout layout;
    
    RefreshTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
    	// Opens the decode selection dialog.
    	this.layout.showDecodeDialog();
    }
}
