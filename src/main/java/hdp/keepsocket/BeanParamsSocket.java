/*
 * Serializable message record whose type and id start at -1, code at 0 and strings empty.
 */
package hdp.keepsocket;

import java.io.Serializable;

public class BeanParamsSocket implements Serializable {
    public int type = -1;
    public int id = -1;
    public int code = 0;
    public String apkUrl = "";
    public String contentMsg = "";
    public String content = "";


    /**
     * Omits id, so two messages that differ only in id print the same.
     */
    @Override
    public String toString() {
        return "BeanParamsSocket{" +
                "type=" + type +
                ", code=" + code +
                ", apkUrl='" + apkUrl + '\'' +
                ", contentMsg='" + contentMsg + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
