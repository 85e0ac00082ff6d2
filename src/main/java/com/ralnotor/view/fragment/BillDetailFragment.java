/*
 * Bill detail screen built on fragment_bill_detail. onCreate reads a bill string from the
 * arguments, and initView tints the toolbar green, sets the title, looks up the detail TextViews
 * and wires the back button to closeFragment. lazyLoad has an empty body, so this class does not
 * request or bind bill data; the text views keep whatever the layout gives them.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BillDetail;
import com.ralnotor.bean.ServerBean;

public class BillDetailFragment extends MainActivityLazyFragment {

    /**
     * Argument keys written by newInstance; only KEY_DATA is read back in onCreate.
     */
    private static final String KEY_DATA = "key_data";
    private static final String KEY_DATA2 = "key_data_second";

    private String data;
    private TextView feeNameView;
    private TextView priceView;
    private TextView billIdView;
    private TextView billTypeView;
    private TextView planPayTimeView;
    private TextView billPeriodView;

    private Observer<ServerBean<BillDetail>> billDetailObserver;

    /**
     * serviceItemTag is stored under KEY_DATA2, a key this class never reads.
     */
    public static Fragment newInstance(String data, String serviceItemTag) {
        Fragment fragment = new BillDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DATA, data);
        args.putString(KEY_DATA2, serviceItemTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read while data is unset, including when the fragment is recreated with
        // saved state.
        if (data == null) {
            Bundle bundle = getArguments();
            data = bundle.getString(KEY_DATA);
        }

    }

    @Override
    protected void initView(View root) {
        // The toolbar background is set in code to the green_18b178 colour resource, not taken
        // from the layout.
        root.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green_18b178));
        TextView title = root.findViewById(R.id.title);
        title.setText(R.string.bill_detail);

        feeNameView = root.findViewById(R.id.fee_name);
        priceView = root.findViewById(R.id.price);
        billIdView= root.findViewById(R.id.bill_id);
        billTypeView= root.findViewById(R.id.bill_type);
        planPayTimeView= root.findViewById(R.id.plan_pay_time);
        billPeriodView= root.findViewById(R.id.bill_period);

        // Only clicks on the back view close the fragment; the listener is attached to that view
        // alone.
        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.back) {
                closeFragment();
            }
        };
        root.findViewById(R.id.back).setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_detail;
    }

    @Override
    protected void lazyLoad() {
    }

}
