/*
 * Shows the static shopping code image on LivePlayerNew; HideShoppingCodeTask hides it with GONE.
 */
package live.player;

import android.view.View;

class ShowShoppingCodeTask implements Runnable {
    final VideoViewLayout layout;
    
    ShowShoppingCodeTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        LivePlayerNew.shoppingCodeImage.setVisibility(View.VISIBLE);
    }
}
