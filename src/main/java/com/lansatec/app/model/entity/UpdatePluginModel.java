/*
 * Data holder for one plugin update entry parsed from JSON, plus a savePath field that only code
 * sets. toDisplayString builds a compact JSON text of the entry through org.json, leaving out the
 * url and any empty optional field. toString lists every field, including url.
 */
package com.lansatec.app.model.entity;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UpdatePluginModel {

    private String name;
    /**
     * Mapped to the JSON key "time" in both libraries.
     */
    @JsonProperty("time")
    @SerializedName("time")
    private String updateTime;
    private String url;
    private String supportVersion;
    private String supportFlavor;

    private String savePath;

    public String getName() {
        return name;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSupportFlavor() {
        return supportFlavor;
    }

    public String getSupportVersion() {
        return supportVersion;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSupportFlavor(String supportFlavor) {
        this.supportFlavor = supportFlavor;
    }

    public void setSupportVersion(String supportVersion) {
        this.supportVersion = supportVersion;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toDisplayString() {
        JSONObject object = new JSONObject();
        try {
            // name and updateTime are put without a check, and JSONObject.put with a null value
            // removes the key, so a null name or time yields no key at all.
            object.put("name", name);
            object.put("updateTime", updateTime);
            // TextUtils.isEmpty treats null and zero-length strings alike, so either one leaves
            // the key out.
            if (!TextUtils.isEmpty(supportVersion))
                object.put("supportVersion", supportVersion);
            if (!TextUtils.isEmpty(supportFlavor))
                object.put("supportFlavor", supportFlavor);
            if (!TextUtils.isEmpty(savePath))
                object.put("savePath", savePath);
        } catch (Exception e) {
            // A failure is printed and swallowed, so the method still returns whatever keys were
            // added before it.
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return "UpdatePluginModel{" +
                "name='" + name + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", url='" + url + '\'' +
                ", supportVersion='" + supportVersion + '\'' +
                ", supportFlavor='" + supportFlavor + '\'' +
                ", savePath='" + savePath + '\'' +
                '}';
    }
}
