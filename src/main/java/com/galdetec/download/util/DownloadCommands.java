package com.galdetec.download.util;

import android.content.Context;
import android.content.Intent;

public class DownloadCommands {

    public static void sendRefresh(Context context) {
        Intent intent= new Intent("com.galdetec.download.services.IDownloadService");
        intent.putExtra("type", 2);
        context.startService(intent);
    }

    public static void sendDownload(Context context, String url) {
        Intent intent= new Intent("com.galdetec.download.services.IDownloadService");
        intent.putExtra("type", 5);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    public static void prepareDirectory(Context context) {
        if (FileUtils.isStorageMounted() && FileUtils.isMounted()) {
            FileUtils.createDownloadDir();
        }
    }

    public static void sendPause(Context context, String url) {
        Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
        intent.putExtra("type", 4);
        intent.putExtra("url", url);
        context.startService(intent);

    }

    public static void sendInstall(Context context, String url) {
        Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
        intent.putExtra("type", 6);
        intent.putExtra("url", url);
        context.startService(intent);
    }
}
