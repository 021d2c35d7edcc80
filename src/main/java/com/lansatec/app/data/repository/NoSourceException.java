package com.lansatec.app.data.repository;

/**
 * Every source of the channel failed.
 */
public class NoSourceException extends RuntimeException {
}
