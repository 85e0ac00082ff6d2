/*
 * Shows the text passed to newInstance in a centred dialog that cannot be cancelled. The confirm
 * button asks ConventionViewModel to record consent, then dismisses the dialog. The text travels
 * in the fragment arguments, so it is still available when the dialog is recreated.
 */
package com.ralnotor.l.f;

import android.app.Dialog;
import android.app.DialogFragment;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.ui.dialog.CentredDialog;
import com.ralnotor.bean.request.NullRequest;
import com.ralnotor.viewmodel.ConventionViewModel;

/**
 * 业主公约：登录后需同意公约的用户看到公约全文，点"同意"上报同意并关闭。
 * 不能用返回键或点外部关闭
 */
public class ConventionDialog extends DialogFragment {

    /**
     * Key under which newInstance stores the text and onCreateDialog reads it back.
     */
    private static final String KEY_CONTENT = "key_data";

    public static ConventionDialog newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        ConventionDialog dialog = new ConventionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_convention, null);
        Dialog dialog = CentredDialog.create(getActivity(), view);
        // setCancelable(false) blocks dismissal by the back key, and the flag on the dialog itself
        // blocks taps outside it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView contentView = (TextView) view.findViewById(R.id.content);
        contentView.setText(getArguments().getString(KEY_CONTENT));

        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            // The ViewModel is scoped to the host activity, so the request outlives this dialog.
            // The dialog closes right away without waiting for the result.
            ViewModelProviders.of((FragmentActivity) getActivity())
                    .get(ConventionViewModel.class)
                    .consentConvention(new NullRequest());
            dismiss();
        });

        return dialog;
    }
}
