/*
 * Data holder tying one channel number to a list of BlockConditionsModel entries read from JSON.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdatePrepareBlockModel {

    private int channelNum;

    /**
     * Bound to the JSON key "btimes" in both libraries; it stays null when that key is absent.
     */
    @JsonProperty("btimes")
    @SerializedName("btimes")
    private List<BlockConditionsModel> blockConditions;


    public List<BlockConditionsModel> getBlockConditions() {
        return blockConditions;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setBlockConditions(List<BlockConditionsModel> blockConditions) {
        this.blockConditions = blockConditions;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}
