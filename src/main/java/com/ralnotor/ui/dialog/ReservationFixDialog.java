/*
 * Dialog fragment that shows a handled repair request: the header, content and handling result
 * from a ComplaintsResultResponse passed as a Serializable argument, with one button that closes
 * it.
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
import com.ralnotor.bean.ComplaintsDetails;
import com.ralnotor.bean.response.ComplaintsResultResponse;

/**
 * 预约维修完成弹窗：显示报修内容和处理结果
 */
public class ReservationFixDialog extends DialogFragment {

    /**
     * Bundle key for the response; the bean must stay Serializable for putSerializable to work.
     */
    private static final String KEY_RESULT = "key_result";

    public static ReservationFixDialog newInstance(ComplaintsResultResponse response) {
        ReservationFixDialog dialog = new ReservationFixDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_RESULT, response);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is shown as a dialog, removing the title bar leaves only the inflated
        // layout in the window.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_reservation_fix, container, false);
        TextView headerView = (TextView) view.findViewById(R.id.fix_dialog_header);
        TextView contentView = (TextView) view.findViewById(R.id.fix_dialog_content);
        TextView dealView = (TextView) view.findViewById(R.id.fix_dialog_deal);
        // Missing arguments, a missing response or missing details all leave the three text views
        // with their layout text instead of failing.
        ComplaintsResultResponse response = getArguments() == null ? null
                : (ComplaintsResultResponse) getArguments().getSerializable(KEY_RESULT);
        ComplaintsDetails details = response == null ? null : response.getComplaints_details();
        if (details != null) {
            headerView.setText(details.getDetails_header());
            contentView.setText(details.getContent());
            dealView.setText(details.getDeal_content());
        }
        // The confirm button only dismisses; nothing is reported back to the caller.
        view.findViewById(R.id.fix_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
