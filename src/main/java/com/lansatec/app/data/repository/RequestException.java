package com.lansatec.app.data.repository;

/**
 * A channel could not be fetched.
 */
public class RequestException extends RuntimeException {
}
