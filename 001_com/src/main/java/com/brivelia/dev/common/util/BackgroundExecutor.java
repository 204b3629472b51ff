package com.brivelia.dev.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 用于将任务提交到一个缓存的线程池中执行，从而确保这些任务在后台线程中运行，而不阻塞主线程。这是实现异步执行的关键组件。
public class BackgroundExecutor {

    /**
     * Created lazily on first execute2. The cached pool adds a thread per concurrent task and is
     * never shut down here.
     */
    private static ExecutorService executor;

    // 用于获取一个线程池（ExecutorService）实例
    private static ExecutorService getExecutor() {
        // 如果 executor 为 null（通过第一个 if 检查）
        if (executor == null) {
            // 使用 BackgroundExecutor.class 作为锁对象
            synchronized (BackgroundExecutor.class) {
                // 再次检查 executor 是否为 null（通过第二个 if 检查）
                if (executor == null) {
                    // 创建一个缓存的线程池，使用 Executors.newCachedThreadPool() 方法
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        // 返回 executor 实例
        return executor;
    }

    // 作用是是将可运行的任务（Runnable）提交给线程池进行异步执行的功能
    public static void execute2(Runnable runnable) {
        // 检查是否传入的可运行对象为 null
        if (runnable == null) {
            // Null tasks are dropped silently.
            return;
        }
        try {
            // 获取线程池的实例，并将可运行对象提交给线程池执行
            getExecutor().execute(runnable);
        } catch (Throwable throwable) {
            // Rejections and other throwables are only printed, so callers get no failure signal.
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    /** Delayed tasks wait on the main looper, keyed by the runnable itself so removeRunnable finds them. */
    private static Handler delayHandler;

    private static synchronized Handler getDelayHandler() {
        if (delayHandler == null) {
            delayHandler = new Handler(Looper.getMainLooper());
        }
        return delayHandler;
    }

    public static void execute(Runnable runnable) {
        execute2(runnable);
    }

    public static void execute(Runnable runnable, int delayMillis) {
        if (runnable == null) {
            return;
        }
        if (delayMillis <= 0) {
            execute2(runnable);
            return;
        }
        getDelayHandler().postAtTime(new DelayedExecuteRunnable(runnable), runnable,
                SystemClock.uptimeMillis() + delayMillis);
    }

    /** Cancels a task given to execute(runnable, delay) that has not started yet. */
    public static void removeRunnable(Runnable runnable) {
        if (runnable != null) {
            getDelayHandler().removeCallbacksAndMessages(runnable);
        }
    }
}
