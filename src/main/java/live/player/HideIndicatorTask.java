package live.player;

import android.view.View;

class HideIndicatorTask implements Runnable {
    final VideoViewLayout layout;
    
    HideIndicatorTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        // INVISIBLE keeps the preview's layout space.
        this.layout.previewView.setVisibility(View.INVISIBLE);
    }
}
