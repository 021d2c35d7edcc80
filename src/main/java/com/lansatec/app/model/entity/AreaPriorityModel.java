package com.lansatec.app.model.entity;

/**
 * The advert sources in the order they are tried, by area (the advert config's areaPriority).
 */
public class AreaPriorityModel {
}
