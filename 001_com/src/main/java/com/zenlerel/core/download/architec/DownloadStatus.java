package com.zenlerel.core.download.architec;

import com.zenlerel.core.download.CallBack;

/**
 * One status of a download, as DownloadStatusDeliveryImpl reads it: the status code (102
 * connecting, 103 connected, 104 progress, 105 completed, 106 paused, 107 canceled, 108 failed),
 * the callback it goes to, the total length and whether the server takes ranges, the bytes
 * finished and their percentage, and the failure.
 */
public class DownloadStatus {

    private int status;
    private CallBack callBack;
    private long length;
    private boolean acceptRanges;
    private long finished;
    private int percent;
    private Exception exception;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isAcceptRanges() {
        return acceptRanges;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        this.acceptRanges = acceptRanges;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
