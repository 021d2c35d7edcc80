/*
 * Data holder pairing a list of flavor names with a list of RecommendModel entries. Setters store
 * the given list references, and getters hand the same references back.
 */
package com.lansatec.app.model.entity;

import java.util.List;

public class SpecialFlavorRecommend {
    private List<String> flavorName;
    private List<RecommendModel> recommend;


    public List<String> getFlavorName(){
        return this.flavorName;
    }

    public List<RecommendModel> getRecommend(){
        return this.recommend;
    }

    public void setFlavorName(List<String> flavorName){
        this.flavorName = flavorName;
    }

    public void setRecommend(List<RecommendModel> recommend){
        this.recommend = recommend;
    }
}
