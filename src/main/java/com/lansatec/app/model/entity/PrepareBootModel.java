/*
 * Data holder for boot-time channel settings, read from JSON by Jackson or Gson and exposed
 * through plain getters and setters.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class PrepareBootModel {
    /**
     * Mapped to the JSON key "typeID" in both libraries.
     */
    @JsonProperty("typeID")
    @SerializedName("typeID")
    private int bootChannelTypeId;

    /**
     * Boxed Integer, unlike the other fields, so an absent value stays null; callers must check it
     * before unboxing.
     */
    private Integer bootChannel;

    private int bootTimes;

    public Integer getBootChannel() {
        return bootChannel;
    }

    public int getBootChannelTypeId() {
        return bootChannelTypeId;
    }

    public int getBootTimes() {
        return bootTimes;
    }

    public void setBootChannel(Integer bootChannel) {
        this.bootChannel = bootChannel;
    }

    public void setBootChannelTypeId(int bootChannelTypeId) {
        this.bootChannelTypeId = bootChannelTypeId;
    }

    public void setBootTimes(int bootTimes) {
        this.bootTimes = bootTimes;
    }
}
