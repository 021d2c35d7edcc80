/*
 * Holds one url string, which starts empty rather than null.
 */
package hdp.javabean;

public class BuildUrl {
    public String url = "";

}
