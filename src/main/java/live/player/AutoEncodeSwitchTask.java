/*
 * Handles a playback failure: on the first try under AUTO decode it clears the shared MyApp flag
 * and posts a decode toggle, otherwise it re-arms the flag, shows a toast and changes source.
 */
package live.player;

import com.cpsoft.youjiao.cc01.R;

import app.http.MyApp;
import hdp.settings.AppConfig;

class AutoEncodeSwitchTask implements Runnable {
    final VideoViewLayout layout;
    
    AutoEncodeSwitchTask (final VideoViewLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        if (MyApp.AUTO_CHANGE_ENCODE_MODEL && DecodeType.AUTO == AppConfig.getConfig().getDecodeType()) {
            // Clearing the flag sends the next run to the else branch, so the decode type is
            // toggled once before a source change.
            MyApp.AUTO_CHANGE_ENCODE_MODEL = false;
            this.layout.post(new RetryAutoSwitchTask(this));
        }
        else {
            MyApp.AUTO_CHANGE_ENCODE_MODEL = true;
            if (this.layout.currentChannel == null) {
            	this.layout.changeSource(1);
            }
            else if (this.layout.currentChannel.getSourceNum() == 1) {
            	this.layout.showToast(R.string.kanqita);
            	this.layout.changeSource(1);
            }
            else {
            	this.layout.showToast(R.string.changsm);
            	this.layout.changeSourceByOffset(1, true);
            }
        }
    }
}
