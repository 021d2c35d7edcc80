/*
 * Shows or hides the layout's status panel when posted, as chosen by the flag given at
 * construction.
 */
package live.player;

import android.view.View;

class ControlsVisibilityTask implements Runnable {
    final VideoViewLayout layout;
    private final boolean show;
    
    ControlsVisibilityTask (final VideoViewLayout layout, final boolean show) {
        this.layout = layout;
        this.show = show;
    }
    
    @Override
    public void run() {
        if (this.show) {
            // bringToFront runs only when the panel is not already visible, so repeated show posts
            // do not reorder views.
            if (this.layout.statePanel.getVisibility() != View.VISIBLE) {
            	this.layout.statePanel.bringToFront();
            	this.layout.statePanel.setVisibility(View.VISIBLE);
            }
        }
        else {
        	// INVISIBLE keeps the panel's layout space.
        	this.layout.statePanel.setVisibility(View.INVISIBLE);
        }
    }
}
