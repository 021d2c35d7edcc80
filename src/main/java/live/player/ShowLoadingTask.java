package live.player;

import android.view.View;

class ShowLoadingTask implements Runnable {
    final VideoViewLayout layout;
    
    ShowLoadingTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        // Shows the shared image view on the player screen.
        LivePlayerNew.shoppingCodeImage.setVisibility(View.VISIBLE);
    }
}
