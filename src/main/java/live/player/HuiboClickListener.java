/*
 * Click handler that broadcasts LivePlayerNew's back-seek entry action when the current channel
 * has a non-empty huibo value. A null or empty value shows the meihuibo toast instead.
 */
package live.player;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cpsoft.youjiao.cc01.R;

import app.http.MyApp;

class HuiboClickListener implements View.OnClickListener {
    final StatusControlBar bar;

    HuiboClickListener(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.channel.huibo != null
                && bar.channel.huibo.length() >= 1) {
            Intent i = new Intent(LivePlayerNew.freshEnterBackSeekAction);
            MyApp.getApp().sendBroadcast(i);
        } else {
            Toast.makeText(bar.appContext, R.string.meihuibo, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
