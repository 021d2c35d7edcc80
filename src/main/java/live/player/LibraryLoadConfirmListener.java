/*
 * Dialog button listener for the library load prompt; only the button at index 1 calls the
 * loader's onConfirm, and every other index does nothing.
 */
package live.player;

import android.app.Dialog;

import hdp.widget.ButtonClickListener;

class LibraryLoadConfirmListener implements ButtonClickListener {
    final VideoViewLayout layout;
    
    LibraryLoadConfirmListener (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void onButtonClick(final Dialog dialog, final int btnIndex) {
        if (btnIndex == 1) {
        	this.layout.libraryLoader.onConfirm();
        }
    }
}
