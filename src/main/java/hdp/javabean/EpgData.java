/*
 * Holds a list of EpgBean entries behind a getter and setter, where each EpgBean stores date, id
 * and info strings. Callers either set those fields one by one or pass all three to the
 * constructor.
 */
package hdp.javabean;

import java.util.ArrayList;

public class EpgData {
    /**
     * Package-private and null until assigned, so getEpg may return null.
     */
    ArrayList<EpgBean> epg;

    public ArrayList<EpgBean> getEpg() {
        return epg;
    }

    public void setEpg(ArrayList<EpgBean> epg) {
        this.epg = epg;
    }

    public static class EpgBean {
        private String epgDate;
        private String epgId;
        private String epgInfo;

        public EpgBean() {}
        /**
         * Argument order is info, id, date, which is the reverse of the field order.
         */
        public EpgBean(String epgInfo, String epgId, String epgDate) {
            this.epgInfo = epgInfo;
            this.epgId = epgId;
            this.epgDate = epgDate;
        }

        public String getEpgDate() {
            return epgDate;
        }

        public String getEpgId() {
            return epgId;
        }

        public String getEpgInfo() {
            return epgInfo;
        }

        public void setEpgDate(String epgDate) {
            this.epgDate = epgDate;
        }

        public void setEpgId(String epgId) {
            this.epgId = epgId;
        }

        public void setEpgInfo(String epgInfo) {
            this.epgInfo = epgInfo;
        }
    }
}
