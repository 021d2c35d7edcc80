/*
 * A time string plus ZimuItem entries, each pairing a long time with text.
 */
package hdp.javabean;

import java.util.ArrayList;

public class ZimuInfo {
    public String time;
    public ArrayList<ZimuItem> zimu;

    public static class ZimuItem {
        public long time;
        public String text;
    }
}
