package hdp.widget;

import android.app.Dialog;

/**
 * Button callback of DialogBuilder dialogs: whichButton is 1 for the ok button, 0 for cancel.
 */
public interface ButtonClickListener {
	/**
	 * ConfirmDialog only ever sends 0, from its cancel button.
	 */
	void onButtonClick(Dialog dialog, int whichButton);
}
