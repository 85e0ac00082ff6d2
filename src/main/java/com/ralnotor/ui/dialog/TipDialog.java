/*
 * Dialog fragment with a message and a single closing button. The message is written into the
 * arguments Bundle that newInstance creates, so it is kept when the fragment is recreated.
 */
package com.ralnotor.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 提示弹窗：一段提示文字和 "我知道了" 按钮，点按钮关闭
 */
public class TipDialog extends DialogFragment {

    private static final String KEY_MESSAGE = "key_message";

    public static TipDialog newInstance() {
        TipDialog dialog = new TipDialog();
        // An empty Bundle is attached up front because setMessage writes straight into
        // getArguments().
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * 设置提示文字，需在 show 之前调用
     */
    public void setMessage(String message) {
        getArguments().putString(KEY_MESSAGE, message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_tip, container, false);
        ((TextView) view.findViewById(R.id.tip_message)).setText(getArguments().getString(KEY_MESSAGE));
        view.findViewById(R.id.tip_confirm).setOnClickListener(v -> dismiss());
        return view;
    }
}
