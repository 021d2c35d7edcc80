package com.lansatec.app.model.entity;

/**
 * The recommendation for builds without a special flavour.
 */
public class DefaultFlavorRecommend {
    /**
     * Null when the answer has no recommend list, since nothing here sets it.
     */
    private java.util.List<RecommendModel> recommend;

    public java.util.List<RecommendModel> getRecommend() {
        return recommend;
    }
}
