/*
 * Data holder with the same source lists, boot settings and index fields as
 * UpdateChannelConfigModel, but without the area, block, increment and hidden-id entries. It
 * stores and returns values without checking them.
 */
package com.lansatec.app.model.entity;

import java.util.List;

public class UpdateSpecialFlavorChannelConfigModel {

    private List<UpdateChannelZipModel> ppSource;
    private List<UpdateChannelZipModel> v2Source;
    private PrepareBootModel prepareBoot;

    // region 自定义值

    private int withinRegionIndex;
    /**
     * The carousel and local indexes start at -1 and the region index at 0. These starting values
     * hold until a setter or deserialization replaces them.
     */
    private int withinCarouselIndex = -1;
    private int withinLocalIndex = -1;


    public List<UpdateChannelZipModel> getPpSource() {
        return ppSource;
    }

    public PrepareBootModel getPrepareBoot() {
        return prepareBoot;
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

    public void setPpSource(List<UpdateChannelZipModel> ppSource) {
        this.ppSource = ppSource;
    }

    public void setPrepareBoot(PrepareBootModel prepareBoot) {
        this.prepareBoot = prepareBoot;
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
}
