/*
 * Fills the bar's now-playing and next-program texts for the current epgId, or shows "暂无" when
 * there is no id. A cached EpgInfo is shown when TimeUtils.isCanValidate accepts its current and
 * next times against the present time. When the cache is missing or not accepted, EpgManager loads
 * fresh data, unless HdpLog.traceEnabled is set. Exceptions are printed and leave the texts as
 * they were.
 */
package live.player;

import android.text.TextUtils;
import android.util.Log;

import hdp.javabean.EpgInfo;
import hdp.util.EpgManager;
import hdp.util.HdpLog;
import hdp.util.TimeUtils;

class EpgLoader implements Runnable {
    final StatusControlBar bar;

    EpgLoader(StatusControlBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(bar.epgId)) {
            bar.setEpgText("暂无");
            Log.e("StatusControlBar", "EPG is null");
        } else {
            try {
                if (bar.playerHelper.getCachedEpg(bar.epgId) != null) {
                    EpgInfo info = bar.playerHelper.getCachedEpg(bar.epgId);
                    // Times below the bound are scaled by 1000 before comparing
                    if (TimeUtils.isCanValidate(TimeUtils.getTime(info.getCurrTime() < 14344755600L ? info.getCurrTime() * 1000L : info.getCurrTime()),
                            TimeUtils.getTime(info.getNextTime() < 14344755600L ? info.getNextTime() * 1000L : info.getNextTime()),
                            TimeUtils.getTime(System.currentTimeMillis()))) {
                        HdpLog.printMessage("load--cache--epg-->");
                        if (info != null) {
                            // A null current or next title makes trim throw; the catch below then
                            // prints the trace and leaves both texts unchanged.
                            String current = info.getCurrent().trim();
                            String next = info.getNext().trim();
                            bar.epgNowText.setText("正在播放: " + current);
                            bar.epgNextText.setText("接下来: " + next);
                        }
                    } else if (!HdpLog.traceEnabled) {
                        EpgManager.getInstance().loadCurrentAndNext(bar.appContext, bar.epgId, bar.epgNowText, bar.epgNextText);
                    }
                } else if (!HdpLog.traceEnabled) {
                    EpgManager.getInstance().loadCurrentAndNext(bar.appContext, bar.epgId, bar.epgNowText, bar.epgNextText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
