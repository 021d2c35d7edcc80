/*
 * Handles the delayed commit message that BaseActivity.onKeyDown schedules. If digits are
 * buffered, it parses them and passes the number to onNumberCommitted.
 */
package live.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class KeyNumberCallback implements Handler.Callback {
	final BaseActivity owner;


	KeyNumberCallback(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == this.owner.digitTimeoutWhat) {
			if (!TextUtils.isEmpty(this.owner.digitBuffer.toString())) {
				int number = Integer.parseInt(this.owner.digitBuffer.toString());
				this.owner.numberListener
						.onNumberCommitted(number);
			}
			// Cleared even when empty, so the next digit starts a new number.
			this.owner.digitBuffer = new StringBuilder();
			this.owner.numberPending = false;
		}
		// Returning false lets the handler run its own message handling as well.
		return false;
	}
}
