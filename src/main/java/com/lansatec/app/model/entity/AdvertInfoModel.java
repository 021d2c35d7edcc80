/*
 * Top-level advert payload from JSON: a list of AdvertDetailModel entries, two AreaPriorityModel
 * values and a cancel limit, set and read through plain accessors.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description ： Advert Json Model <br>
 */
public class AdvertInfoModel {

    private AreaPriorityModel areaPriority;
    private List<AdvertDetailModel> group;
    private int maxCancelTimes;
    /**
     * The JSON key exitPageAreaPriority fills this field for both Jackson and Gson; the other
     * three fields use their own names as keys.
     */
    @JsonProperty("exitPageAreaPriority")
    @SerializedName("exitPageAreaPriority")
    private AreaPriorityModel exitAreaPriority;

    public AreaPriorityModel getAreaPriority() {
        return areaPriority;
    }

    public AreaPriorityModel getExitAreaPriority() {
        return exitAreaPriority;
    }

    /**
     * Returns the stored list itself, which stays null when the key is absent from the JSON.
     */
    public List<AdvertDetailModel> getGroup() {
        return group;
    }

    public int getMaxCancelTimes() {
        return maxCancelTimes;
    }

    public void setAreaPriority(AreaPriorityModel areaPriority) {
        this.areaPriority = areaPriority;
    }

    public void setExitAreaPriority(AreaPriorityModel exitAreaPriority) {
        this.exitAreaPriority = exitAreaPriority;
    }

    public void setGroup(List<AdvertDetailModel> group) {
        this.group = group;
    }

    public void setMaxCancelTimes(int maxCancelTimes) {
        this.maxCancelTimes = maxCancelTimes;
    }
}
