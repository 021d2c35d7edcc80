/*
 * Download progress callback that prints each value; only a value of exactly 1000 calls the
 * library loader's onDownloadComplete and then startPlay on the layout.
 */
package live.player;

import hdp.widget.DownloadResultListener;

class ProgressListener implements DownloadResultListener {
    final VideoViewLayout layout;
    
    ProgressListener (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void onProgress(final int progress) {
        System.out.println("pro-->" + progress);
        if (progress == 1000) {
        	this.layout.libraryLoader.onDownloadComplete();
        	this.layout.startPlay();
        }
    }
}
