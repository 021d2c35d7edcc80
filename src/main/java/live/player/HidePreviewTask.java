/*
 * Hides the layout's preview view with INVISIBLE, so it keeps its space; ShowPreviewTask undoes
 * it.
 */
package live.player;

import android.view.View;

class HidePreviewTask implements Runnable {
    final VideoViewLayout layout;
    
    HidePreviewTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        this.layout.previewView.setVisibility(View.INVISIBLE);
    }
}
