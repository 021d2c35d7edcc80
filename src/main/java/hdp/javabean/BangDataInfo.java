/*
 * Holds a uid plus public lists of Typeinfo_B and ChannelInfo_B entries; only the uid sits behind
 * accessors.
 */
package hdp.javabean;

import java.util.ArrayList;

public class BangDataInfo {

    private String Uid;

    /**
     * Uid starts empty, so getUid is non-null unless setUid passes null.
     */
    public BangDataInfo() {
        Uid = "";
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        this.Uid = uid;
    }

    public ArrayList<Typeinfo_B> type;
    public ArrayList<ChannelInfo_B> live;

    public static class ChannelInfo_B {
        public int num;
        public String name;
        public String urllist;
        public String itemid;
    }

    public static class Typeinfo_B {
        public String id;
        public String name;
    }
}
