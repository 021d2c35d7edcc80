package live.player;

import android.os.Handler;
import android.os.Message;

class SoHandler extends Handler {
    final StartActivity activity;

    SoHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 1 is handled: it sends the downShowDiagKey broadcast with 0. Other codes
        // are ignored.
        switch (msg.what) {
            case 1:
                activity.sendDownloadBroadcast(StartActivity.downShowDiagKey, 0);
                break;
        }
    }
}
