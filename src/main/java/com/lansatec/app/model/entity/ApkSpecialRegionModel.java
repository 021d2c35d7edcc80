package com.lansatec.app.model.entity;

import java.util.List;

/**
 * An upgrade target for some areas only (the update config's "specialFlavorArea" entries).
 */
public class ApkSpecialRegionModel {

    /**
     * The areas this target applies to. The fields are filled by deserialization only, since there
     * are no setters.
     */
    private List<String> area;
    private int maxVersion;
    private String url;

    public List<String> getArea() {
        return area;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public String getUrl() {
        return url;
    }
}
