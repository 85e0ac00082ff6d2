/*
 * Builds plain Dialogs in the shared NormalDialogStyle, centred and sized to four fifths of the
 * screen width; the dialog fragments use it as their base and pass in their own content view.
 */
package com.ralnotor.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnotor.R;

/**
 * 弹窗的共同外观：NormalDialogStyle，居中，宽度为屏幕的 4/5
 */
public final class CentredDialog {

    private CentredDialog() {
    }

    public static Dialog create(Activity activity, View content) {
        Dialog dialog = new Dialog(activity, R.style.NormalDialogStyle);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Integer maths multiplies before dividing, so a 1080 px wide screen gives 1080 * 4 /
            // 5 = 864 px.
            layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        return dialog;
    }
}
