/*
 * Keeps one shared instance that holds the last toast. show moves to the main thread when needed,
 * cancels the previous toast and shows the new one.
 */
package com.ralnotor.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示：同一时间只显示一条，新的提示替换旧的；别的线程的调用转到主线程显示
 */
public class ToastHelper {

    private static ToastHelper instance;

    private Toast toast;

    private ToastHelper() {
    }

    public static synchronized ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void show(Context context, String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call; it then runs on the main thread and takes the normal path.
            new Handler(Looper.getMainLooper()).post(() -> show(context, message));
            return;
        }
        if (toast != null) {
            // Cancelling first stops older toasts from queuing up and showing one after another.
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
