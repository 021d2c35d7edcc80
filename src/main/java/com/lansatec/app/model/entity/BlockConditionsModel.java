/*
 * Holds one set of blocking conditions read from JSON: start and end values, region, version and
 * flavor lists, a hide flag, a RecommendModel and a toast text. Every member is a plain accessor,
 * so nothing here checks or combines the values; how the range and lists are applied is decided by
 * the caller.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockConditionsModel {

    /**
     * Both are primitive longs, so a missing key leaves them at 0 rather than null.
     */
    private long start;
    private long end;
    private List<String> regions;
    private List<String> version;

    private List<String> specialFlavor;
    private List<String> notBlockFlavor;
    /**
     * Filled from the JSON key isNeedHide under both libraries; when the key is absent the flag
     * stays false.
     */
    @JsonProperty("isNeedHide")
    @SerializedName("isNeedHide")
    private boolean isHidden;

    private RecommendModel recommend;
    private String toastText;

    public long getEnd() {
        return end;
    }

    public List<String> getNotBlockFlavor() {
        return notBlockFlavor;
    }

    public RecommendModel getRecommend() {
        return recommend;
    }

    public List<String> getRegions() {
        return regions;
    }

    public List<String> getSpecialFlavor() {
        return specialFlavor;
    }

    public long getStart() {
        return start;
    }

    public String getToastText() {
        return toastText;
    }

    public List<String> getVersion() {
        return version;
    }

    /**
     * Follows the boolean getter form isX, paired with setHidden below, both acting on the
     * isHidden field.
     */
    public boolean isHidden() {
        return isHidden;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setNotBlockFlavor(List<String> notBlockFlavor) {
        this.notBlockFlavor = notBlockFlavor;
    }

    public void setRecommend(RecommendModel recommend) {
        this.recommend = recommend;
    }

    public void setRegions(List<String> regions) {
        this.regions = regions;
    }

    public void setSpecialFlavor(List<String> specialFlavor) {
        this.specialFlavor = specialFlavor;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    public void setVersion(List<String> version) {
        this.version = version;
    }
}
