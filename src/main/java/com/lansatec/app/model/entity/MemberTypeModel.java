package com.lansatec.app.model.entity;

/**
 * The member server's answer on the device's membership: type 1 is a member.
 */
public class MemberTypeModel {

    /**
     * Stays 0 when never set, and 0 is not the member value 1.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
