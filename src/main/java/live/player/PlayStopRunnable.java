/*
 * Ends seeking: clears the bar's seeking flag and broadcasts LivePlayerNew's time-change action
 * with "pro" set to "0". Any failure is only printed.
 */
package live.player;

import android.content.Intent;

import app.http.MyApp;

class PlayStopRunnable implements Runnable {
    final StatusControlBar bar;

    PlayStopRunnable(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        try {
            bar.seeking = false;
            Intent i = new Intent(LivePlayerNew.freshTimeChangeAction);
            i.putExtra("pro", "0");
            MyApp.getApp().sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
