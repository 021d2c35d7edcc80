/*
 * Holds two int fields, billStatus and oemidType, behind plain accessors; each reads 0 until set.
 */
package com.lansatec.app.model.entity;

public class LoginInfoModel {

    private int billStatus;
    private int oemidType;

    public int getBillStatus() {
        return billStatus;
    }

    public int getOemidType() {
        return oemidType;
    }

    public void setBillStatus(int billStatus) {
        this.billStatus = billStatus;
    }

    public void setOemidType(int oemidType) {
        this.oemidType = oemidType;
    }
}
