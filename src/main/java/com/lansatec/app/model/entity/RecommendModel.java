package com.lansatec.app.model.entity;

/**
 * A recommendation shown on the lists, the block screen and the exit page: type 2 plays a channel,
 * types 1 and 3 open or install an app.
 */
public class RecommendModel {

    /**
     * Picks which fields apply: channelNum for type 2, and packageName with downloadUrl for types
     * 1 and 3.
     */
    private int type;
    private int channelNum;
    private String packageName;
    private String downloadUrl;
    private String imageUrl;
    private String tips;
    private int width;
    private int height;
    /**
     * No field here has a setter, so only the code that builds the object fills them.
     */
    private int gravity;

    public int getType() {
        return type;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTips() {
        return tips;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return gravity;
    }
}
