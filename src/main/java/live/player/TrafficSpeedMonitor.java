/*
 * Samples total received bytes over about 1.5 seconds and sends the rate string as message 1 to
 * the bar's hideHandler. It repeats until visibleFlag is cleared, which it sets to true on entry.
 */
package live.player;

import android.net.TrafficStats;
import android.os.Message;
import android.util.Log;

class TrafficSpeedMonitor implements Runnable {
    final StatusControlBar bar;

    TrafficSpeedMonitor(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.visibleFlag = true;
        while (bar.visibleFlag) {
            long prevTime = System.currentTimeMillis();
            long prevBytes = TrafficStats.getTotalRxBytes();
            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                Log.e("error", Log.getStackTraceString(e));
            }
            long currTime = System.currentTimeMillis();
            long currBytes = TrafficStats.getTotalRxBytes();
            // Received bytes per second, in KB
            long rate = (currBytes - prevBytes) / (currTime - prevTime) * 1000L / 1024L;
            String unit = "k/s";
            // Example: 3,000,000 bytes in 1500 ms gives 2000, times 1000 over 1024 gives 1953.
            // That is at least 1000, so it becomes 1953/1024 = 1 and the text reads "1m/s".
            if (rate >= 1000L) {
                unit = "m/s";
                rate /= 1024L;
            }
            String display = rate + unit;
            Message msg = new Message();
            msg.what = 1;
            msg.obj = display;
            bar.hideHandler.sendMessage(msg);
        }
    }
}
