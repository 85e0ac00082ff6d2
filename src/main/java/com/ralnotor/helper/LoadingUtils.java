/*
 * Keeps one static loading dialog. dismiss closes it if it is showing and clears the reference, so
 * repeated calls do nothing.
 */
package com.ralnotor.helper;

import android.app.Dialog;

/**
 * 全局加载框。
 */
public class LoadingUtils {

    private static Dialog loadingDialog;

    /**
     * 关闭正在显示的加载框；没有时不做任何事
     */
    public static void dismiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
