package com.lansatec.app.data.repository;

/**
 * There is no network to resolve a channel on.
 */
public class NetworkException extends RuntimeException {
}
