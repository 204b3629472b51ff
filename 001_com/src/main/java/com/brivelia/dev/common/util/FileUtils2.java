/*
 * Two small helpers: a recursive permission change run as a shell command, and a close that prints
 * failures instead of throwing them.
 */
package com.brivelia.dev.common.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Closeable;
import java.io.File;

public final class FileUtils2 {
    // 递归修改目录及其内所有文件和子目录的权限
    public static void chmodRecursive(File dir) {
        final String path = dir.getAbsolutePath();
        try {
            // 755: 所有者读、写、执行,群组和其他用户只读和执行(不可写)
            final String command = "chmod -R 755 " + path;
            // The process is started but not waited on, and any exception is ignored, so the
            // caller learns nothing of success or failure.
            Runtime.getRuntime().exec(command);
        } catch (Exception ignored) {
            // 静默处理异常
        }
    }

    // 安全地关闭一个 Closeable 资源
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
