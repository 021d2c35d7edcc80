/*
 * Carries two lists from JSON, channel numbers as boxed Integers and strings under streamPregs,
 * with no annotations so field names are the keys.
 */
package com.lansatec.app.model.entity;

import java.util.List;

/**
 * Description ： 版本屏蔽频道表  <br>
 */
public class BlockVersionChannelModel {

    private List<Integer> channelNums;
    private List<String> streamPregs;

    /**
     * Returns the stored list itself; elements are Integer, so a JSON null element stays null.
     */
    public List<Integer> getChannelNums() {
        return channelNums;
    }

    public List<String> getStreamPregs() {
        return streamPregs;
    }

    public void setChannelNums(List<Integer> channelNums) {
        this.channelNums = channelNums;
    }

    public void setStreamPregs(List<String> streamPregs) {
        this.streamPregs = streamPregs;
    }
}
