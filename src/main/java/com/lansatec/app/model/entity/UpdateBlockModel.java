/*
 * Data holder grouping four lists of UpdatePrepareBlockModel entries read from JSON, each entry a
 * channel number with its conditions. The lists are stored and returned by reference and stay null
 * when a key is absent.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateBlockModel {

    /**
     * These keys match the field names, unlike launchBlockModel below.
     */
    private List<UpdatePrepareBlockModel> blockChannels;

    private List<UpdatePrepareBlockModel> blockEpgs;

    /**
     * Bound to the JSON key "blockBoot" in both Jackson and Gson, while the Java accessors use the
     * launchBlockModel name.
     */
    @JsonProperty("blockBoot")
    @SerializedName("blockBoot")
    private List<UpdatePrepareBlockModel> launchBlockModel;

    private List<UpdatePrepareBlockModel> timeShiftBlock;


    public List<UpdatePrepareBlockModel> getBlockChannels() {
        return blockChannels;
    }

    public List<UpdatePrepareBlockModel> getBlockEpgs() {
        return blockEpgs;
    }

    public List<UpdatePrepareBlockModel> getLaunchBlockModel() {
        return launchBlockModel;
    }

    public List<UpdatePrepareBlockModel> getTimeShiftBlock() {
        return timeShiftBlock;
    }

    public void setBlockChannels(List<UpdatePrepareBlockModel> blockChannels) {
        this.blockChannels = blockChannels;
    }

    public void setBlockEpgs(List<UpdatePrepareBlockModel> blockEpgs) {
        this.blockEpgs = blockEpgs;
    }

    public void setLaunchBlockModel(List<UpdatePrepareBlockModel> launchBlockModel) {
        this.launchBlockModel = launchBlockModel;
    }

    public void setTimeShiftBlock(List<UpdatePrepareBlockModel> timeShiftBlock) {
        this.timeShiftBlock = timeShiftBlock;
    }

}
