package com.lansatec.app.data.repository;

/**
 * The channel is blocked for copyright now: it is skipped.
 */
public class CopyrightBlockedException extends RuntimeException {
}
