/*
 * Data holder for shopping data read from JSON: channel marks, focused adverts and shop images.
 * Each is held as a list reference that the getters return as stored, and each stays null when its
 * key is missing.
 */
package com.lansatec.app.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateShoppingModel {

    private List<ChannelMarkModel> channelMark;
    /**
     * Bound to the JSON key "focusAD" in both Jackson and Gson.
     */
    @JsonProperty("focusAD")
    @SerializedName("focusAD")
    private List<ShoppingFocusedAdvertModel> shoppingFocusedAdvert;
    private List<ShopReproductionModel> prepareShopImg;


    public List<ChannelMarkModel> getChannelMark() {
        return channelMark;
    }

    public List<ShopReproductionModel> getPrepareShopImg() {
        return prepareShopImg;
    }

    public List<ShoppingFocusedAdvertModel> getShoppingFocusedAdvert() {
        return shoppingFocusedAdvert;
    }

    public void setChannelMark(List<ChannelMarkModel> channelMark) {
        this.channelMark = channelMark;
    }

    public void setPrepareShopImg(List<ShopReproductionModel> prepareShopImg) {
        this.prepareShopImg = prepareShopImg;
    }

    public void setShoppingFocusedAdvert(List<ShoppingFocusedAdvertModel> shoppingFocusedAdvert) {
        this.shoppingFocusedAdvert = shoppingFocusedAdvert;
    }
}
