package com.lansatec.app.model.entity;

/**
 * A shopping mark on a channel (the shopping config's channelMark entries).
 */
public class ChannelMarkModel {

    /**
     * Filled by deserialization only. The class has no setters.
     */
    private int channelId;
    private String imageUrl;

    public int getChannelId() {
        return channelId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
