package com.zenlerel.core.download;

/**
 * Why a download failed; handed to CallBack.onFailed.
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
