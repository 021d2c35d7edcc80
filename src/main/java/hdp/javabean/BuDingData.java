/*
 * Pairs a video_url string with a BuildExtra that holds a playlist.
 */
package hdp.javabean;

public class BuDingData {
    public String video_url;
    public BuildExtra extra;

}
