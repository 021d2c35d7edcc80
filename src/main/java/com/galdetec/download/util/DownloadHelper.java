package com.galdetec.download.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sends commands to the download service as intents; the extra "type" picks the command: 2
 * refresh, 4 pause, 5 download, 6 install.
 */
public class DownloadHelper {

    /** 初始化：准备下载目录并恢复未完成的下载 */
    public static void init(Context context) {
        prepareDirectory(context);
        // The directory is prepared before the service is asked to resume the saved downloads.
        sendRefresh(context);
    }

    public static void sendRefresh(Context context) {
        Intent intent= new Intent("com.galdetec.download.services.IDownloadService");
        // The package makes the implicit intent resolve only inside this app, which startService
        // requires on current Android.
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 2);
        context.startService(intent);
    }

    public static void sendDownload(Context context, String url) {
        Intent intent= new Intent("com.galdetec.download.services.IDownloadService");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 5);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    public static void prepareDirectory(Context context) {
        // The directory is created only while external storage is mounted; otherwise nothing
        // happens.
        if (FileUtils.isStorageMounted() && FileUtils.isMounted()) {
            FileUtils.createDownloadDir();
        }
    }

    public static void sendPause(Context context, String url) {
        Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 4);
        intent.putExtra("url", url);
        context.startService(intent);

    }

    public static void sendInstall(Context context, String url) {
        Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 6);
        intent.putExtra("url", url);
        context.startService(intent);
    }
}
