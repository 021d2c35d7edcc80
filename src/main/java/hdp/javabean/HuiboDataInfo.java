package hdp.javabean;

import java.util.ArrayList;

/**
 * Catch-up reply: a list of entries (dates or programmes) and the URL prefix for the next request,
 * to which an entry's id is appended.
 */
public class HuiboDataInfo {
    public String preurl;
    public ArrayList<Lable_id> list;

    /**
     * One entry; its id is appended to preurl for the next request.
     */
    public static class Lable_id {
        public String id;
        public String label;
    }
}
