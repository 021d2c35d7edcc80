/*
 * Plain data holder for one payment or subscription order, filled through setters or by Jackson or
 * Gson from JSON and read back through getters. It has no logic or validation: String fields stay
 * null and int fields stay 0 when a value is never set or a JSON key is absent.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class PaymentOrderModel {
    private String oemid;
    private String id;
    private String phoneNum;
    private String subscribeTime;
    private int subscribeType;
    private String timeBegin;
    private String timeEnd;
    /**
     * Both Jackson and Gson read and write this field under the JSON key "valid" rather than its
     * Java name, so the key stays the same even if the field is renamed.
     */
    @JsonProperty("valid")
    @SerializedName("valid")
    private int validStatue;

    public String getId() {
        return id;
    }

    public String getOemid() {
        return oemid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getSubscribeTime() {
        return subscribeTime;
    }

    public int getSubscribeType() {
        return subscribeType;
    }

    public String getTimeBegin() {
        return timeBegin;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public int getValidStatue() {
        return validStatue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOemid(String oemid) {
        this.oemid = oemid;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setSubscribeTime(String subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setValidStatue(int validStatue) {
        this.validStatue = validStatue;
    }
}
