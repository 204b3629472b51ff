/*
 * Lifecycle states of a download; entries and getStatus default to idle.
 */
package com.ant.downloader.entity;

public enum DownloadStatus {
	idle, waiting, connecting, downloading, paused,pauseding, resumed, cancelled, completed, error
}
