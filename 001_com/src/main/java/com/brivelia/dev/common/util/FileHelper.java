/*
 * Static helpers for getting files and their text. Download checks its input and the network, then
 * queues a DownloadTask on BackgroundExecutor so the transfer runs off the calling thread and
 * reports through OnDownloadListener. The other helpers resolve a file under
 * Utils.setupFinalRootDir and read or replace its whole content as one string. File errors are
 * printed and become null or a no-op instead of being thrown.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// 提供了静态方法 download 用于下载文件
public class FileHelper {
    public static boolean ready = false;

    // 用于下载文件
    public static void download(Context context, String url, String fileName, OnDownloadListener callback) {
        // 如果上下文、URL 或文件名为空，则直接返回
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            // Invalid input returns silently, and the callback gets no onError here, unlike the
            // offline case below.
            return;
        }

        // 检查网络是否可用
        if (!com.brivelia.dev.common.http.NetworkUtils2.isNetworkAvailable(context)) {
            // 如果网络不可用，则调用错误回调
            callback.onError();
            // The offline case is reported synchronously on the calling thread, before any task is
            // queued.
            return;
        }

        // 使用 BackgroundExecutor 在后台线程中执行下载任务
        BackgroundExecutor.execute2(new DownloadTask(context, fileName, url, callback));
    }

    // 根据上下文和文件名获取 sd 卡中的文件对象。
    public static File getSdCardFile(Context context, String fileName) {
        // An existing file is returned unchanged, not truncated. The method returns null when
        // creation fails or throws.
        try {
            // 获取存放文件的根目录，并在其中创建指定名称的文件对象
            File file = new File(Utils.setupFinalRootDir(context), fileName);

            // 如果文件不存在，则创建文件
            if (!isFileExists(file)) {
                file.createNewFile();
            }

            // 如果文件存在，则返回文件对象
            if (isFileExists(file)) {
                Log.d("zip", "SdCardFile file is create");
                return file;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    //  判断一个文件是否存在
    public static boolean isFileExists(File file) {
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    // 读列表文件-文件内容字符串
    public static String readFile(File file) {
        // 如果文件不存在，则返回空结果
        if (!file.exists()) {
            // A missing file gives null, while an existing empty file gives an empty string
            // because the first read returns -1.
            return null;
        }

        FileInputStream fis = null;
        String result = null;

        try {
            // 使用 FileInputStream 读取文件内容
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();

            // 读取文件内容直到文件末尾
            int read;
            // Decoding only once after the loop keeps a multibyte character that is split across
            // two 1024-byte chunks intact.
            while ((read = fis.read(buffer, 0, 1024)) != -1) {
                // Bytes are collected and decoded once with the platform default charset.
                sb.write(buffer, 0, read);
            }

            // 将字节缓冲转换为字符串
            result = sb.toString();
        } catch (FileNotFoundException e) {
            // 捕获文件未找到异常并打印堆栈跟踪
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            // 捕获 IO 异常并打印堆栈跟踪
            ThrowableExtension.printStackTrace(e);
        } finally {
            // 关闭输入流
            Utils.closeIO(fis);
        }
        // This stays null if opening or reading failed, so callers cannot tell a failed read from
        // a missing file.
        return result;
    }

    // 将文本内容写入此文件
    public static void writeFile(String text, File file) {
        // 如果文本内容为空，则直接返回
        if (TextUtils.isEmpty(text)) {
            // Null or empty text leaves the file untouched, so this method cannot be used to clear
            // a file.
            return;
        }

        FileOutputStream fos = null;
        // The bytes are written with the platform default charset, the same one readFile decodes
        // with, so text round-trips on one device.
        try {
            // 如果文件已经存在，先删除该文件
            if (file.exists()) {
                // Because the file is deleted before it is recreated, a failure after the delete
                // leaves no file or an empty one instead of the old content.
                file.delete();
            }

            // 创建新的文件
            file.createNewFile();

            // 创建文件输出流
            fos = new FileOutputStream(file);

            // 将文本内容写入文件
            fos.write(text.getBytes());
        } catch (Exception e) {
            // 捕获异常并打印堆栈跟踪
            ThrowableExtension.printStackTrace(e);
        } finally {
            // 关闭输出流
            Utils.closeIO(fos);
        }
    }

    /**
     * 当文件下载发生改变时,发起的接口回调
     */
    public static interface OnDownloadListener {
        // 文件相应状态
        void onStart();
        void onProgress(long total);
        void onError();
        void onSuccess();
    }
}
