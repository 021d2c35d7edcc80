package com.lansatec.app.data.repository;

/**
 * The channel has no source left after the blocked ones are taken out.
 */
public class ChannelBlockedException extends RuntimeException {
}
