/*
 * Supplies the current VideoInfo to VideoInfoReporter; returning null skips that report.
 */
package com.torvizo.sdk.video;

public interface VideoInfoProvider {
    public VideoInfo getVideoInfo();
}
