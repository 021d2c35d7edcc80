/*
 * Checked subtype of DownloadException; like its parent, it holds only a message.
 */
package com.galdetec.download.exception;

public class DownloadStateException extends DownloadException {
    public DownloadStateException(String msg) {
        super(msg);
    }
}
