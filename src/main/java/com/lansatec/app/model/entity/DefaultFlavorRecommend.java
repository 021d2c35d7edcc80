package com.lansatec.app.model.entity;

/**
 * The recommendation for builds without a special flavour.
 */
public class DefaultFlavorRecommend {
}
