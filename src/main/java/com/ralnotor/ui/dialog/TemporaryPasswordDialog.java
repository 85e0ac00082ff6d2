/*
 * Dialog fragment that displays a single string, either a temporary lock password or a failure
 * message chosen by the caller, with a button that closes it.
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
 * 临时门锁密码弹窗：显示临时密码，或获取失败时的提示语
 */
public class TemporaryPasswordDialog extends DialogFragment {

    /**
     * One key holds either kind of text; the dialog treats both the same way.
     */
    private static final String KEY_PASSWORD = "key_password";

    /**
     * @param password 临时密码或提示语
     */
    public static TemporaryPasswordDialog newInstance(String password) {
        TemporaryPasswordDialog dialog = new TemporaryPasswordDialog();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_PASSWORD, password);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_temporary_password, container, false);
        TextView passwordView = (TextView) view.findViewById(R.id.temp_pwd_text);
        // Without arguments the text is set to null, which a TextView shows as empty.
        passwordView.setText(getArguments() == null ? null : getArguments().getString(KEY_PASSWORD));
        view.findViewById(R.id.temp_pwd_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only dismisses; no result is returned to the caller.
                dismiss();
            }
        });
        return view;
    }
}
