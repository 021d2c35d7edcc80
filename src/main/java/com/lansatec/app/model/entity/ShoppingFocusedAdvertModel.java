/*
 * Data holder for one focused shopping advert, holding two image URLs and a shop number, filled
 * from JSON by Jackson or Gson.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class ShoppingFocusedAdvertModel {

    /**
     * Read from and written to the JSON key "CCTVImg" in both libraries.
     */
    @JsonProperty("CCTVImg")
    @SerializedName("CCTVImg")
    private String px1215ImageUrl;

    /**
     * Mapped to the JSON key "localImg".
     */
    @JsonProperty("localImg")
    @SerializedName("localImg")
    private String px990ImageUrl;

    private int shopNum;

    public String getPx1215ImageUrl() {
        return px1215ImageUrl;
    }

    public String getPx990ImageUrl() {
        return px990ImageUrl;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setPx1215ImageUrl(String px1215ImageUrl) {
        this.px1215ImageUrl = px1215ImageUrl;
    }

    public void setPx990ImageUrl(String px990ImageUrl) {
        this.px990ImageUrl = px990ImageUrl;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

}
