/*
 * Handler callback that writes the CharSequence carried by message 1 into the bar's speed text, if
 * that view exists. Returning false lets the Handler also pass the message to its own
 * handleMessage.
 */
package live.player;

import android.os.Handler;
import android.os.Message;

class MessageTextCallback implements Handler.Callback {
    final StatusControlBar bar;

    MessageTextCallback(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (bar.speedText != null) {
                    bar.speedText.setText((CharSequence) message.obj);
                }
                break;
        }
        return false;
    }
}
