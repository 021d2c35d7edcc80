package com.lansatec.app.model.entity;

/**
 * A channel data archive of one source (the channel config's ppSource/v2Source entries).
 */
public class UpdateChannelZipModel {
}
