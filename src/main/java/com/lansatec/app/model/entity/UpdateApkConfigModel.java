/*
 * Data holder for an app update configuration read as JSON through Jackson or Gson. It holds
 * version numbers, download and help URLs, texts, flags for menu entries, per-region entries and a
 * nested recommendation model. It has no logic: each getter returns the stored value or reference,
 * and an absent key leaves primitives at 0 or false and objects at null.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateApkConfigModel {

    /**
     * Numeric fields stay 0 when the JSON leaves them out, and a reader cannot tell that apart
     * from an explicit 0.
     */
    private int maxVersion;
    private String updateInfo;
    private String apkUrl;
    private int autoRebootDays;
    private long newUserCalcDay;
    /**
     * List references are stored and returned as given. A missing JSON key leaves them null, so
     * readers must check them before iterating.
     */
    private List<String> forceVersions;
    /**
     * Mapped to the JSON key "specialFlavorArea", not the field name, in both libraries.
     */
    @JsonProperty("specialFlavorArea")
    @SerializedName("specialFlavorArea")
    private List<ApkSpecialRegionModel> specialRegion;
    private String customDiyTip;
    private List<String> feedbackConfig;
    private String featureImage;
    /**
     * Boolean flags stay false when the JSON leaves them out.
     */
    private boolean forceShowBootChannel;
    /**
     * The JSON key "helpQaqUrl" differs from the field only in letter case, and both libraries
     * match case-sensitively, so the annotation is needed for the mapping.
     */
    @JsonProperty("helpQaqUrl")
    @SerializedName("helpQaqUrl")
    private String helpQAQUrl;
    private boolean enableMenuBootMode;
    private boolean enableMenuChannelManager;
    /** The recommendations of the block screen and the exit page. */
    private UpdateRecommendModel recommend;

    /**
     * This field has no setter, so only deserialization fills it.
     */
    public UpdateRecommendModel getRecommend() {
        return recommend;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getAutoRebootDays() {
        return autoRebootDays;
    }

    public String getCustomDiyTip() {
        return customDiyTip;
    }

    public String getFeatureImage() {
        return featureImage;
    }

    public List<String> getFeedbackConfig() {
        return feedbackConfig;
    }

    public List<String> getForceVersions() {
        return forceVersions;
    }

    public String getHelpQAQUrl() {
        return helpQAQUrl;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public long getNewUserCalcDay() {
        return newUserCalcDay;
    }

    public List<ApkSpecialRegionModel> getSpecialRegion() {
        return specialRegion;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public boolean isEnableMenuBootMode() {
        return enableMenuBootMode;
    }

    public boolean isEnableMenuChannelManager() {
        return enableMenuChannelManager;
    }

    public boolean isForceShowBootChannel() {
        return forceShowBootChannel;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setAutoRebootDays(int autoRebootDays) {
        this.autoRebootDays = autoRebootDays;
    }

    public void setCustomDiyTip(String customDiyTip) {
        this.customDiyTip = customDiyTip;
    }

    public void setEnableMenuBootMode(boolean enableMenuBootMode) {
        this.enableMenuBootMode = enableMenuBootMode;
    }

    public void setEnableMenuChannelManager(boolean enableMenuChannelManager) {
        this.enableMenuChannelManager = enableMenuChannelManager;
    }

    public void setFeatureImage(String featureImage) {
        this.featureImage = featureImage;
    }

    public void setFeedbackConfig(List<String> feedbackConfig) {
        this.feedbackConfig = feedbackConfig;
    }

    public void setForceShowBootChannel(boolean forceShowBootChannel) {
        this.forceShowBootChannel = forceShowBootChannel;
    }

    public void setForceVersions(List<String> forceVersions) {
        this.forceVersions = forceVersions;
    }

    public void setHelpQAQUrl(String helpQAQUrl) {
        this.helpQAQUrl = helpQAQUrl;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setNewUserCalcDay(long newUserCalcDay) {
        this.newUserCalcDay = newUserCalcDay;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
