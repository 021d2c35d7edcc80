/*
 * Parses a file name from a URL, falling back to a random UUID name, and checks whether any
 * network is connected or connecting.
 */
package com.galdetec.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetUtils {

    /**
     * 从url解析文件名
     */
    public static String getFileNameFromUrl(String url) {
        // 从url中获取文件名字
        String filename = "";
        // 有些文件下载会链接到一个php之类的控制的动态链接上面,这里链接后面一般会紧跟着很多个参数,这里去掉这些参数，保留真实的文件路径
        int index = url.lastIndexOf('?');
        if (index > 1) {
            filename = url.substring(
                    url.lastIndexOf('/') + 1, index);
        } else {
            filename = url
                    .substring(url.lastIndexOf('/') + 1);
        }

        // 如果获取不到文件名称
        if (filename == null || "".equals(filename.trim())) {
            // 为了防止文件名冲突，这里采用随机UUID
            filename = UUID.randomUUID() + ".apk";
        }
        return filename;
    }
    
    /**
     * CONNECTING counts as connected, so true can come before traffic flows. Querying
     * ConnectivityManager needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
