/*
 * Checked base exception for download errors; it carries only a message string.
 */
package com.galdetec.download.exception;

public class DownloadException extends Exception {
    public DownloadException(String msg) {
        super(msg);
    }
}
