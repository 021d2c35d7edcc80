/*
 * Data holder with two FlavorRecommendModel values, one named for blocking and one for exit,
 * stored and returned as given. Either stays null until it is set or deserialized.
 */
package com.lansatec.app.model.entity;

public class UpdateRecommendModel {

    private FlavorRecommendModel blockRecommends;

    private FlavorRecommendModel exitRecommends;

    public FlavorRecommendModel getBlockRecommends() {
        return blockRecommends;
    }

    public FlavorRecommendModel getExitRecommends() {
        return exitRecommends;
    }

    public void setBlockRecommends(FlavorRecommendModel blockRecommends) {
        this.blockRecommends = blockRecommends;
    }

    public void setExitRecommends(FlavorRecommendModel exitRecommends) {
        this.exitRecommends = exitRecommends;
    }
}
