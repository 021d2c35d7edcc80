/*
 * Makes the layout's preview view visible again; HidePreviewTask sets it INVISIBLE.
 */
package live.player;

import android.view.View;

class ShowPreviewTask implements Runnable {
    final VideoViewLayout layout;
    
    ShowPreviewTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        this.layout.previewView.setVisibility(View.VISIBLE);
    }
}
