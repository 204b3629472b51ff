/*
 * Carries one request from FileHelper.download to the executor. When run, it downloads the URL
 * into a file named fileName inside Utils.getTempDir and reports through a
 * DownloadListenerAdapter.
 */
package com.brivelia.dev.common.util;

import android.content.Context;

import com.brivelia.net.HttpManager;

import java.io.File;

// 初始化下载任务，设置必要的参数。
final class DownloadTask implements Runnable{
    final Context context;
    final String fileName;
    final String url;
    final FileHelper.OnDownloadListener listener;

    DownloadTask(Context context, String fileName, String url, FileHelper.OnDownloadListener listener) {
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        this.listener = listener;
    }

    /**
     * The listener may be null, in which case the adapter reports nothing for this download.
     */
    @Override
    public final void run() {
        // 创建临时目录下的文件
        File outputFile = new File(Utils.getTempDir(this.context), this.fileName);
        // 使用 HttpManager 执行下载
        HttpManager.getInstance().downloadFile(this.url, outputFile.getPath(), new DownloadListenerAdapter(this));
    }
}
