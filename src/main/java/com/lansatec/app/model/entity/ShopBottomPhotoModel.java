/*
 * Data holder pairing a channel tag with an image name, with plain getters and setters; both
 * fields stay null until set.
 */
package com.lansatec.app.model.entity;

public class ShopBottomPhotoModel {

    private String channelTag;
    private String imageName;

    public String getChannelTag() {
        return channelTag;
    }

    public String getImageName() {
        return imageName;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
