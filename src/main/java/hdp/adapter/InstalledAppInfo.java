/*
 * Plain record of an installed app: icon, label, package name, version name and code, first
 * install time and a user-app flag. All fields are public and mutable, and the no-argument
 * constructor leaves them null, 0 or false.
 */
package hdp.adapter;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class InstalledAppInfo implements Serializable {

    public InstalledAppInfo() {
    }

    public InstalledAppInfo(Drawable icon, String name, String packageName,
                    String versionName, long firstInstallTime, boolean userApp, int versionCode) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.versionName = versionName;
        this.firstInstallTime = firstInstallTime;
        this.userApp = userApp;
        this.versionCode = versionCode;
    }

    public Drawable icon;
    public String name;
    public String packageName;
    public String versionName;
    public long firstInstallTime;
    public boolean userApp;
    public int versionCode;
}
