/*
 * Holds the name text and the FrameLayout container of one payment-method row. They are resolved
 * once so the adapter can bind the row and attach click handling.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 支付方式条目（item_payment_method）
 */
public class PaymentViewHolder extends RecyclerView.ViewHolder {

    TextView methodName;
    FrameLayout itemLayout;

    public PaymentViewHolder(View itemView) {
        super(itemView);
        methodName = itemView.findViewById(R.id.pay_method_name);
        itemLayout = itemView.findViewById(R.id.pay_layout);
    }
}
