/*
 * Dialog fragment with three filter choices and a cancel button. Each choice closes the dialog
 * and, if a balance fragment was set through setListener, hands it a type object built from the
 * chosen constant. Cancel only closes the dialog.
 */
package com.ralnotor.ui.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnotor.R;
import com.ralnotor.bean.RebateTypeDtos;
import com.ralnotor.view.fragment.RebateYuEFragment;

/**
 * 返利余额明细的类型筛选弹窗：全部 / 收入 / 支出，点选后把类型交回余额页的 onTypeSelected
 */
public class FilterTypeDialog extends DialogFragment {

    /**
     * 全部不限类型（空串），收入 INCOME，支出 EXPEND
     */
    private static final String TYPE_ALL = "";
    /**
     * These constants are passed through RebateTypeDtos.setType to the balance page exactly as
     * written.
     */
    private static final String TYPE_INCOME = "INCOME";
    private static final String TYPE_EXPEND = "EXPEND";

    private RebateYuEFragment listener;

    public void setListener(RebateYuEFragment listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded rather than shown as a dialog, so the
        // title bar is removed only when a dialog exists.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_filter_type, container, false);
        view.findViewById(R.id.filter_type_all).setOnClickListener(v -> select(TYPE_ALL));
        view.findViewById(R.id.filter_type_income).setOnClickListener(v -> select(TYPE_INCOME));
        view.findViewById(R.id.filter_type_expend).setOnClickListener(v -> select(TYPE_EXPEND));
        view.findViewById(R.id.filter_type_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    private void select(String type) {
        // The listener may be unset; in that case a choice only closes the dialog.
        dismiss();
        if (listener != null) {
            listener.onTypeSelected(new RebateTypeDtos().setType(type));
        }
    }
}
