package com.lansatec.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lansatec.app.util.Logger;

/**
 * Keeps the app's voice control alive in the background while the TV remote's voice key is in use;
 * the player's voice client talks to the voice SDK itself. Started from the splash (as a foreground
 * service from Android O) and stopped by the player when the voice client cannot start.
 */
public class VoiceService extends Service {

    public static final String TAG = Logger.tag("VoiceService");
    private static final String CHANNEL_ID = "voice";

    /**
     * Does no work of its own; it holds only its started state and, from Android O, the foreground
     * notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must call startForeground soon, or the
        // system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Voice", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                    .setContentTitle("Voice control")
                    .build();
            // Id 1, while LocalServerService uses 2.
            startForeground(1, notification);
        }
        Logger.info(TAG, "[Voice] 语音服务已启动");
        // The system restarts the service after a kill, until something stops it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
