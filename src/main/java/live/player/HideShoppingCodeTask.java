/*
 * Hides the static shopping code image held by LivePlayerNew using GONE, so it frees its layout
 * space.
 */
package live.player;

import android.view.View;

class HideShoppingCodeTask implements Runnable {
    final VideoViewLayout layout;
    
    HideShoppingCodeTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        LivePlayerNew.shoppingCodeImage.setVisibility(View.GONE);
    }
}
