/*
 * Data holder for a channel configuration read from JSON. It holds area numbers, two lists of
 * UpdateChannelZipModel sources, a nested PrepareBootModel and BlockVersionChannelModel, an
 * increment base URL, and lists of hidden type and channel ids. Three index fields under the
 * region comment carry their own starting values. The class only stores and returns values and
 * checks none of them.
 */
package com.lansatec.app.model.entity;

import java.util.List;

public class UpdateChannelConfigModel {

    private List<Integer> showAreaNums;
    private List<UpdateChannelZipModel> ppSource;
    private List<UpdateChannelZipModel> v2Source;
    private PrepareBootModel prepareBoot;
    private BlockVersionChannelModel blockVersionChannel;
    private String incrementBaseUrl;

    // region 自定义值

    private int withinRegionIndex;
    /**
     * Starts at -1, whereas withinRegionIndex starts at 0. Jackson and Gson both run this
     * initializer through the implicit no-argument constructor before they fill fields, so -1
     * remains when the JSON leaves the key out.
     */
    private int withinCarouselIndex = -1;
    private int withinLocalIndex = -1;

    public BlockVersionChannelModel getBlockVersionChannel() {
        return blockVersionChannel;
    }

    public String getIncrementBaseUrl() {
        return incrementBaseUrl;
    }

    public List<UpdateChannelZipModel> getPpSource() {
        return ppSource;
    }

    public PrepareBootModel getPrepareBoot() {
        return prepareBoot;
    }

    public List<Integer> getShowAreaNums() {
        return showAreaNums;
    }

    public List<UpdateChannelZipModel> getV2Source() {
        return v2Source;
    }

    public int getWithinCarouselIndex() {
        return withinCarouselIndex;
    }

    public int getWithinLocalIndex() {
        return withinLocalIndex;
    }

    public int getWithinRegionIndex() {
        return withinRegionIndex;
    }

    public void setBlockVersionChannel(BlockVersionChannelModel blockVersionChannel) {
        this.blockVersionChannel = blockVersionChannel;
    }

    public void setIncrementBaseUrl(String incrementBaseUrl) {
        this.incrementBaseUrl = incrementBaseUrl;
    }

    public void setPpSource(List<UpdateChannelZipModel> ppSource) {
        this.ppSource = ppSource;
    }

    public void setPrepareBoot(PrepareBootModel prepareBoot) {
        this.prepareBoot = prepareBoot;
    }

    public void setShowAreaNums(List<Integer> showAreaNums) {
        this.showAreaNums = showAreaNums;
    }

    public void setV2Source(List<UpdateChannelZipModel> v2Source) {
        this.v2Source = v2Source;
    }

    public void setWithinCarouselIndex(int withinCarouselIndex) {
        this.withinCarouselIndex = withinCarouselIndex;
    }

    public void setWithinLocalIndex(int withinLocalIndex) {
        this.withinLocalIndex = withinLocalIndex;
    }

    public void setWithinRegionIndex(int withinRegionIndex) {
        this.withinRegionIndex = withinRegionIndex;
    }

    /**
     * The hidden id lists have getters but no setters, so only deserialization fills them, and
     * they stay null when the JSON lacks them.
     */
    private List<Integer> hiddenTypeIds;
    private List<Integer> hiddenChannelIds;

    public List<Integer> getHiddenTypeIds() {
        return hiddenTypeIds;
    }

    public List<Integer> getHiddenChannelIds() {
        return hiddenChannelIds;
    }
}
