/*
 * Bound service that, once start is called, runs a ZimuUpdateTask at once and then every 30
 * minutes on a Timer thread. Clients bind to get a ZimuBinder and can hand over a Handler through
 * setHandler. The timer is cancelled by stopTimer or when the service is destroyed.
 */
package app.http;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class ZimuService extends Service {

    String logTag = "ZimuService";
    public static  String zimuAction = "lansatec.com.zimu";
    String zimuUrl = "http://box.example/zimu1.txt";
    /**
     * 1000 ms × 60 × 30 = 1,800,000 ms, so 30 minutes pass between runs.
     */
    private long updateInterval = 1000 * 60 * 30 ;
    Handler handler;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private final IBinder binder = new ZimuBinder(this);

    /**启动定时器**/
    public void start() {
        // timerTask acts as the running flag, so repeated start calls schedule only once. After
        // stopTimer clears it, start builds a new Timer, because a cancelled Timer cannot schedule
        // again.
        if (timerTask == null) {
            timerTask = new ZimuUpdateTask(this);
            timer = new Timer();
            timer.schedule(timerTask,0 ,updateInterval);
        }
    }

    public void setHandler(Handler handler ){
        this.handler = handler ;
    }


    /** 停止定时器**/
    public void stopTimer() {
        if (timer != null) {
            // cancel discards all future runs, but a run already in progress is allowed to finish.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer() ;
    }


}
