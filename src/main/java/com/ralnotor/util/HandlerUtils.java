/*
 * Static helpers: post and postDelayed run tasks on the main thread through one shared Handler,
 * while execute runs them on a shared cached thread pool.
 */
package com.ralnotor.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程 Handler 与后台线程的简单封装。
 */
public class HandlerUtils {

    /**
     * Bound to the main looper at class load, so posts from any thread run on the main thread in
     * posting order.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * A cached pool creates threads on demand and reuses idle ones, with no cap on their number.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 投递到主线程执行
     */
    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * 延迟 delayMillis 毫秒后在主线程执行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * 在后台线程执行（耗时、阻塞的任务，如支付 SDK 调用）
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
