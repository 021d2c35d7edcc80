package com.lansatec.app.model.entity;

/**
 * A shopping picture to prepare (the shopping config's prepareShopImg entries).
 */
public class ShopReproductionModel {
}
