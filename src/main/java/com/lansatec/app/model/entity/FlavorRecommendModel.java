/*
 * Pairs one DefaultFlavorRecommend with a list of SpecialFlavorRecommend entries, both plain data
 * set and read through accessors with no selection logic here.
 */
package com.lansatec.app.model.entity;

import java.util.List;

public class FlavorRecommendModel {

    private DefaultFlavorRecommend defaultFlavor;
    private List<SpecialFlavorRecommend> specialFlavor;

    public DefaultFlavorRecommend getDefaultFlavor() {
        return defaultFlavor;
    }

    public List<SpecialFlavorRecommend> getSpecialFlavor() {
        return specialFlavor;
    }

    public void setDefaultFlavor(DefaultFlavorRecommend defaultFlavor) {
        this.defaultFlavor = defaultFlavor;
    }

    public void setSpecialFlavor(List<SpecialFlavorRecommend> specialFlavor) {
        this.specialFlavor = specialFlavor;
    }
}
