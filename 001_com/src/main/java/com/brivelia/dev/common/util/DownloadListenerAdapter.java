/*
 * Passes the network layer's download callbacks on to the FileHelper listener held by a
 * DownloadTask. Each callback is dropped when that listener is null, and onFailure is reported as
 * onError.
 */
package com.brivelia.dev.common.util;

import com.brivelia.net.DownloadListener;

// 下载监听器的适配器，它实现了 com.brivelia.net.DownloadListener 接口，
// 允许在下载过程中更新进度、处理成功和失败事件。
final class DownloadListenerAdapter implements DownloadListener {
    // 接收一个 DownloadTask 对象作为构造函数的参数，存储为属性，以便在回调中访问。
    final DownloadTask task;

    DownloadListenerAdapter(DownloadTask task) {
        // The task is kept only so its listener can be reached when a callback arrives.
        this.task = task;
    }

    // onStart()：调用下载任务的监听器回调，通知下载开始。
    @Override
    public final void onStart() {
        if (this.task.listener != null) {
            this.task.listener.onStart();
        }
    }

    // onProgress(int progress)：调用下载任务的监听器回调，更新下载进度。
    @Override
    public final void onProgress(int progress) {
        if (this.task.listener != null) {
            // The int progress from the network layer is widened to long to match
            // OnDownloadListener.onProgress.
            this.task.listener.onProgress((long)progress);
        }
    }

    // onSuccess()：调用下载任务的监听器回调，通知下载成功。
    @Override
    public final void onSuccess() {
        if (this.task.listener != null) {
            this.task.listener.onSuccess();
        }
    }

    // onFailure()：调用下载任务的监听器回调，通知下载失败。
    @Override
    public final void onFailure() {
        if (this.task.listener != null) {
            this.task.listener.onError();
        }
    }
}
