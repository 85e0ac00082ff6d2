/*
 * Binds month-grouped bill statements from the base adapter into a RecyclerView, using one layout
 * for each month header and another for each bill row. The base class supplies the group list and
 * the position map, and onBindViewHolder reads both to find which group, and which child within
 * it, an adapter position stands for. Header rows show the month and its payment and refund
 * totals. Bill rows show type, place, period, pay date and a signed amount, and tapping a bill row
 * reports its id back to the owning fragment.
 */
package com.ralnotor.view.customview.expand;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BillStatementsBean;
import com.ralnotor.bean.PinnedBean;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.view.fragment.MyCheckAccountFragment;

public class PatrolGroupAdapter extends RecyclerExpandBaseAdapter<PinnedBean, BillStatementsBean, RecyclerView
        .ViewHolder> {
    /**
     * Owning fragment, used both to look up colors and to receive bill-row taps.
     */
    private MyCheckAccountFragment fragment;
    /**
     * Business-type values that decide the amount's sign and color; any other value leaves the
     * amount view as it was.
     */
    private static final String GATHERING_TYPE = "GATHERING";
    private static final String REFUND_TYPE = "REFUND";

    public PatrolGroupAdapter(MyCheckAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from the base getItemViewType, so header positions get the title
        // layout and every other position gets the bill layout.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_check_account_title, parent, false));
        }
        return new BillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_check_account_content, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return (HeaderViewHolder) super.createHeaderViewHolder(parent, viewType);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindHeaderViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound while there are no groups, because a position could not be resolved to
        // a group.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        if (getItemViewType(position) == TYPE_HEADER) {
            // positions is filled by the base getItemCount, so this lookup relies on the count
            // having been taken for the current data.
            int groupPosition = positions.get(position).getGroupPosition();
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Header views are tagged with their whole group, while bill rows are tagged with
            // their single bill.
            headerViewHolder.itemView.setTag(groups.get(groupPosition));
            PinnedBean pinnedBean = groups.get(groupPosition).getGroup();
            headerViewHolder.date.setText(pinnedBean.getBill_year() + "年" + pinnedBean.getBill_month() + "月");
            headerViewHolder.totalPrice.setText("总付款：￥" + pinnedBean.getTotal_payment_amount());
            headerViewHolder.totalRefund.setText("总退款：￥" + pinnedBean.getTotal_refund_amount());
        } else {
            BillViewHolder billViewHolder = (BillViewHolder) holder;
            int groupPosition = positions.get(position).getGroupPosition();
            int childPosition = positions.get(position).getChildPosition();
            final BillStatementsBean bill = groups.get(groupPosition).getItems().get(childPosition);
            billViewHolder.itemView.setTag(bill);
            billViewHolder.billType.setText(bill.getBill_type());
            // Room text is project plus room when both are present, the project alone when only it
            // is present, and empty when the project is missing even if a room exists.
            if (!TextUtils.isEmpty(bill.getProject_name())) {
                if (!TextUtils.isEmpty(bill.getRoom_name())) {
                    billViewHolder.roomName.setText(bill.getProject_name() + bill.getRoom_name());
                } else {
                    billViewHolder.roomName.setText(bill.getProject_name());
                }
            } else {
                billViewHolder.roomName.setText("");
            }
            long billStartTime = bill.getBill_start_time();
            long billEndTime = bill.getBill_end_time();
            // The period is formatted only when both start and end times are nonzero; a zero in
            // either skips the call.
            if (billStartTime != 0 && billEndTime != 0) {
                billViewHolder.billCycle.setText(DateUtils.formatPeriod(billStartTime, billEndTime));
            }
            billViewHolder.payTime.setText("付款日期：" + DateUtils.format(bill.getPay_time(), "yyyy.MM.dd"));
            // The amount is written only when it is nonempty and the business type is one of the
            // two known values: gathering shows it as -￥ in green, refund as +￥ in the price
            // color.
            if (!TextUtils.isEmpty(bill.getPaymented_amount())) {
                if (!TextUtils.isEmpty(bill.getBill_biz_type())) {
                    if (GATHERING_TYPE.equals(bill.getBill_biz_type())) {
                        billViewHolder.price.setText("-￥" + bill.getPaymented_amount());
                        billViewHolder.price.setTextColor(this.fragment.getResources().getColor(R.color
                                .green_18b178));
                    } else if (REFUND_TYPE.equals(bill.getBill_biz_type())) {
                        billViewHolder.price.setText("+￥" + bill.getPaymented_amount());
                        billViewHolder.price.setTextColor(this.fragment.getResources().getColor(R.color
                                .price_text_color));
                    }
                }
            }
            // A new listener is set on each bind so the captured bill matches the row's current
            // data; the bill id is turned into a string by concatenation and the second argument
            // is always empty.
            billViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onEventReceived(bill.getBill_id() + "", "");
                }
            });
        }
    }

    /**
     * Holds the header's month and total views, looked up once when the holder is created.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView totalPrice;
        TextView totalRefund;

        HeaderViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            totalPrice = itemView.findViewById(R.id.total_price);
            totalRefund = itemView.findViewById(R.id.total_refund);
        }
    }

    /**
     * Holds the bill-row views, including the layout that takes the tap.
     */
    static class BillViewHolder extends RecyclerView.ViewHolder {

        TextView billType;
        TextView roomName;
        TextView price;
        TextView billCycle;
        TextView payTime;
        LinearLayout itemLayout;

        BillViewHolder(View itemView) {
            super(itemView);
            billType = itemView.findViewById(R.id.bill_type);
            roomName = itemView.findViewById(R.id.room_name);
            price = itemView.findViewById(R.id.price);
            billCycle = itemView.findViewById(R.id.bill_cycle);
            payTime = itemView.findViewById(R.id.pay_time);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }
}
