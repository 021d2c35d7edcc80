/*
 * Checked subtype of DownloadException that carries only a message, with no cause.
 */
package com.galdetec.download.exception;

public class DownloadFailedException extends DownloadException {
    public DownloadFailedException(String msg) {
        super(msg);
    }
}
