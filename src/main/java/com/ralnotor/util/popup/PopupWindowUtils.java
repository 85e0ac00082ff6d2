/*
 * Creates and shows bottom popups while dimming the host window. showPopupWindow sets the window
 * alpha to half and installs a dismiss listener that restores it. dismissPopupWindow closes the
 * popup and restores full alpha directly. Whether the popup closes through an outside touch or a
 * button, the window ends at alpha 1.
 */
package com.ralnotor.util.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹出的 PopupWindow：弹出时窗口变暗，关闭时恢复。
 */
public class PopupWindowUtils {

    private static final float DIM_ALPHA = 0.5f;

    /**
     * 以 contentView 为内容，宽度铺满、高度自适应、点外部可关闭
     */
    public static PopupWindow createPopupWindow(View contentView) {
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that touches outside the popup reach it and close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * 在 parent 所在窗口底部弹出，并把 window 调暗；弹窗被点外部关闭时恢复亮度
     */
    public static void showPopupWindow(PopupWindow popupWindow, View parent, final Window window) {
        // Installed before showing, so a dismissal by outside touch also restores brightness.
        popupWindow.setOnDismissListener(() -> setAlpha(window, 1f));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setAlpha(window, DIM_ALPHA);
    }

    public static void dismissPopupWindow(PopupWindow popupWindow, Window window) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Runs even when the popup was not showing, so a second call is harmless.
        setAlpha(window, 1f);
    }

    private static void setAlpha(Window window, float alpha) {
        // The alpha applies to the whole activity window; 0.5 halves its opacity behind the popup.
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }
}
