/*
 * Lists the payment methods offered to a SelfServiceWaterRecharge fragment and, after any tap,
 * keeps one of them checked. Each bean's name code maps to a display label and a left-side icon.
 * During binding, the checked bean's row is shown selected and reports its code to the fragment
 * through setPaymentChannel. A tap clears every check, checks the tapped row and rebinds
 * everything. The fragment therefore learns the new channel from that rebind, not from the click
 * itself.
 */
package com.ralnotor.view.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.R;
import com.ralnotor.bean.PayMentMethodBean;
import com.ralnotor.global.App;
import com.ralnotor.view.fragment.SelfServiceWaterRecharge;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentViewHolder> {
    private List<PayMentMethodBean> payMethods = new ArrayList<>();
    /**
     * Resources come from the application instance, not from the view's context.
     */
    private Resources resources;
    private SelfServiceWaterRecharge fragment;

    public PaymentAdapter(SelfServiceWaterRecharge fragment) {
        this.fragment = fragment;
        resources = App.getInstance().getResources();
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_method, viewGroup, false);
        return new PaymentViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {

        // Rows whose name is empty get no label, icon, selection state or click listener.
        if (!TextUtils.isEmpty(payMethods.get(position).getName())) {
            PayMentMethodBean payMentMethodBean = payMethods.get(position);

            // Name codes are first reduced to an index from 0 to 3. An unknown code keeps -1 and
            // falls through both switches, which leaves the row's text and icon unchanged.
            int flag = -1;
            switch (payMentMethodBean.getName()) {

                case "ALIPAY":
                    flag = 0;
                    break;

                case "WEIXIN":
                    flag = 1;
                    break;

                case "CCBPAY":
                    flag = 2;
                    break;

                case "RCBPAY":
                    flag = 3;
                    break;

                default:
                    break;

            }

            switch (flag) {

                case 0:
                    holder.methodName.setText("支付宝");
                    Drawable drawable = resources.getDrawable(R.mipmap.bm_zhi_fu_bao);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // setCompoundDrawables uses the bounds just set and places the icon on the
                    // left, with the top, right and bottom slots empty.
                    holder.methodName.setCompoundDrawables(drawable, null, null, null);
                    break;

                case 1:
                    holder.methodName.setText("微信支付");
                    Drawable drawable1 = resources.getDrawable(R.mipmap.bm_we_chat);
                    // 这一步必须要做,否则不会显示.
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    holder.methodName.setCompoundDrawables(drawable1, null, null, null);
                    break;
                case 2:
                    holder.methodName.setText("建设银行龙支付");
                    Drawable drawable2 = resources.getDrawable(R.mipmap.ccb_icon);
                    // 这一步必须要做,否则不会显示.
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    holder.methodName.setCompoundDrawables(drawable2, null, null, null);
                    break;
                case 3:
                    holder.methodName.setText("上海农商银行卡支付");
                    Drawable drawable3 = resources.getDrawable(R.mipmap.shanghainongshang);
                    // 这一步必须要做,否则不会显示.
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    holder.methodName.setCompoundDrawables(drawable3, null, null, null);
                    break;
                default:
                    break;
            }

            // Binding the checked row is what tells the fragment the chosen channel, so every
            // rebind of that row calls setPaymentChannel again.
            if (payMentMethodBean.isChecked()) {
                holder.itemLayout.setSelected(true);
                fragment.setPaymentChannel(payMentMethodBean.getName());
            } else {
                holder.itemLayout.setSelected(false);
            }

            // position is captured when the row is bound. notifyDataSetChanged rebinds every row,
            // which installs fresh listeners with current positions and refreshes the selected
            // states.
            holder.itemLayout.setOnClickListener(v -> {
                for (int i = 0; i < payMethods.size(); i++) {

                    if (payMethods.get(i).isChecked()) {
                        payMethods.get(i).setChecked(false);
                    }
                }

                payMethods.get(position).setChecked(true);
                notifyDataSetChanged();
            });

        }

    }

    @Override
    public int getItemCount() {
        return payMethods.size();
    }

    /**
     * Replaces the list. Any bean that is already checked in the new list is reported to the
     * fragment when its row is first bound.
     */
    public void setPayMethods(List<PayMentMethodBean> list) {
        payMethods.clear();

        if (!(list == null || list.isEmpty())) {

            payMethods.addAll(list);
        }

        notifyDataSetChanged();
    }
}
