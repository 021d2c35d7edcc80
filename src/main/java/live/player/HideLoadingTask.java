package live.player;

import android.view.View;

class HideLoadingTask implements Runnable {
    final VideoViewLayout layout;
    
    HideLoadingTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        // Hides the shared image view and frees its layout space with GONE.
        LivePlayerNew.shoppingCodeImage.setVisibility(View.GONE);
    }
}
