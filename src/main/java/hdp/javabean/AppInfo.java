/*
 * Plain data holder: a list of AppItem groups plus an info string, where each group pairs an item
 * label with a list of NetApp records.
 */
package hdp.javabean;

import java.util.ArrayList;

 public class AppInfo {
    public ArrayList<AppItem> apps;
    public String info;

    public static class AppItem {
        public String item;
        public ArrayList<NetApp> itemapps;
    }

    public static class NetApp {
        public String name;
        public String description;
        public String icon;
        public String downloadurl;
        public String packagename;
        public String version;
    }
}
