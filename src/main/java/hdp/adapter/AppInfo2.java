package hdp.adapter;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo2 implements Serializable {

    public AppInfo2() {
    }

    public AppInfo2(Drawable icon, String name, String packageName,
                    String url, long fileSize, boolean installed, int versionCode) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.url = url;
        this.fileSize = fileSize;
        this.installed = installed;
        this.versionCode = versionCode;
    }

    public Drawable icon;
    public String name;
    public String packageName;
    public String url;
    public long fileSize;
    public boolean installed;
    public int versionCode;
}
