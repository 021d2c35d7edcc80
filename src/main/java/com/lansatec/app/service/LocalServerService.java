package com.lansatec.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lansatec.app.util.Logger;

import app.http.MyApp;

/**
 * Runs the app's local server (the proxy the players fetch through) while the player is open.
 * Started by the player (as a foreground service from Android O).
 */
public class LocalServerService extends Service {

    public static final String TAG = Logger.tag("LocalServerService");
    private static final String CHANNEL_ID = "local_server";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must call startForeground soon, or the
        // system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists does nothing, so doing this on every start is
            // fine.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Server", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle("Local server")
                    .build();
            // Id 2 differs from VoiceService's 1, so the two notifications do not replace each
            // other.
            startForeground(2, notification);
        }
        // A repeated start keeps the running server instead of starting a second one.
        if (MyApp.server == null || !MyApp.server.isAlive()) {
            MyApp.startServer();
        }
        Logger.info(TAG, "[Business] 本地服务器端口 " + MyApp.HDP_SERVER_PORT);
        // After a kill the system restarts the service and calls this again, which starts the
        // server anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The server lives only as long as this service.
        MyApp.stopServer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
