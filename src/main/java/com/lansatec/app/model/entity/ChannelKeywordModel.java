package com.lansatec.app.model.entity;

import java.util.List;

/**
 * The voice keywords the plugin gives: for each command key, its fuzzy words joined by commas.
 */
public class ChannelKeywordModel {

    private List<AllChannelsBean> allChannels;

    public List<AllChannelsBean> getAllChannels() {
        return allChannels;
    }

    public static class AllChannelsBean {

        private String targetKey;
        /**
         * One string holds all words of a key, comma-separated (for example "a,b,c"), so readers
         * must split it.
         */
        private String fuzzyWord;

        public String getTargetKey() {
            return targetKey;
        }

        public String getFuzzyWord() {
            return fuzzyWord;
        }
    }
}
