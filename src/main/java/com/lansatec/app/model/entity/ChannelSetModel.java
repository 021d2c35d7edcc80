/*
 * Wraps a channel list and a channel type list from JSON, where the wire keys live and type are
 * renamed onto channels and types for both Jackson and Gson.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description ： 频道及频道分类列表Model
 */
public class ChannelSetModel {

    /**
     * The annotation value, not the field name, sets the expected JSON key, so both annotations
     * must change together.
     */
    @JsonProperty("live")
    @SerializedName("live")
    private List<ChannelModel> channels;
    @JsonProperty("type")
    @SerializedName("type")
    private List<ChannelTypeModel> types;

    public List<ChannelModel> getChannels() {
        return channels;
    }

    public List<ChannelTypeModel> getTypes() {
        return types;
    }

    public void setChannels(List<ChannelModel> channels) {
        this.channels = channels;
    }

    public void setTypes(List<ChannelTypeModel> types) {
        this.types = types;
    }
}
