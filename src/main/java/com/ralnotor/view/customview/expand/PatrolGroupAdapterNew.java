/*
 * Binds month-grouped bill statements from the base adapter into a RecyclerView, with a header row
 * for each month and bill rows beneath it. Both row kinds resolve their group and child index
 * through the base adapter's position map, which getItemCount fills. Headers show the month and
 * its payment and refund totals, and they forward taps on the month to an OnDateClickListener.
 * Bill rows show place, period, a labelled type, a timestamp or a write-off note, and a signed
 * amount. Tapping a bill row opens its detail through whichever of two fragment types owns the
 * adapter.
 */
package com.ralnotor.view.customview.expand;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BillStatementsBean;
import com.ralnotor.bean.PinnedBean;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.view.fragment.MainActivityFragment;
import com.ralnotor.view.fragment.MyCheckAccountFragmentNew;
import com.ralnotor.view.fragment.MyGuestBillFragment;

public class PatrolGroupAdapterNew extends RecyclerExpandBaseAdapter<PinnedBean, BillStatementsBean, RecyclerView
        .ViewHolder> {
    /**
     * Owning fragment. It supplies color resources and, when it is one of the two known
     * subclasses, receives bill-row taps.
     */
    private MainActivityFragment fragment;
    /**
     * Receives taps on a header's month text.
     */
    private OnDateClickListener listener;
    private static final String GATHERING_TYPE = "GATHERING";
    private static final String REFUND_TYPE = "REFUND";

    public PatrolGroupAdapterNew(MainActivityFragment fragment, OnDateClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_check_account_title_new, parent, false));
        }
        return new BillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_check_account_content_new, parent, false));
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
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // Headers get the month heading and the totals formatted with the ¥ sign.
        if (getItemViewType(position) == TYPE_HEADER) {
            int groupPosition = positions.get(position).getGroupPosition();
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.itemView.setTag(groups.get(groupPosition));
            PinnedBean pinnedBean = groups.get(groupPosition).getGroup();
            headerViewHolder.date.setText(pinnedBean.getBill_year() + "年" + pinnedBean.getBill_month() + "月");
            headerViewHolder.totalPrice.setText("总付款：¥" + pinnedBean.getTotal_payment_amount());
            headerViewHolder.totalRefund.setText("总退款：¥" + pinnedBean.getTotal_refund_amount());

            // The listener is reattached on each bind; it carries no month, so the receiver is not
            // told which header was tapped.
            headerViewHolder.date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDateClick();
                }
            });
        } else {
            BillViewHolder billViewHolder = (BillViewHolder) holder;
            int groupPosition = positions.get(position).getGroupPosition();
            int childPosition = positions.get(position).getChildPosition();

            // The divider is hidden above the first bill of each group and shown above every later
            // one; both branches are set because holders are recycled between rows.
            if (childPosition == 0) {
                billViewHolder.divider.setVisibility(View.GONE);
            } else {
                billViewHolder.divider.setVisibility(View.VISIBLE);
            }

            final BillStatementsBean bill = groups.get(groupPosition).getItems().get(childPosition);
            billViewHolder.itemView.setTag(bill);
            // Room text is project plus room when both are present, the project alone when only it
            // is present, and empty when the project is missing.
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
            // Both times must be nonzero to show the period; otherwise the text is cleared so a
            // recycled row keeps no old period.
            if (billStartTime != 0 && billEndTime != 0) {
                billViewHolder.billCycle.setText(DateUtils.formatPeriod(billStartTime, billEndTime));
            } else {
                billViewHolder.billCycle.setText("");
            }

            // The bill type is written only for the two known business types, and refunds get the
            // "-退款" suffix. For other types the text is cleared.
            billViewHolder.billType.setText("");
            if (!TextUtils.isEmpty(bill.getBill_biz_type())) {
                switch (bill.getBill_biz_type()) {
                    case GATHERING_TYPE:
                        billViewHolder.billType.setText(bill.getBill_type());
                        break;
                    case REFUND_TYPE:
                        billViewHolder.billType.setText(bill.getBill_type() + "-退款");
                        break;
                    default:
                        break;
                }
            }
            // A nonzero pay time shows a timestamp labelled by business type. A zero pay time
            // falls back to the write-off note, shown in the price color, or clears the text when
            // there is no note.
            if (bill.getPay_time() != 0) {
                billViewHolder.payTime.setTextColor(fragment.getResources().getColor(R.color
                        .mine_text_lable_color));
                // A null business type is mapped to the empty string because a switch on a null
                // String throws NullPointerException; it then takes the default branch and clears
                // the text.
                switch (bill.getBill_biz_type() == null ? "" : bill.getBill_biz_type()) {
                    case GATHERING_TYPE:
                        billViewHolder.payTime.setText("付款时间:" + DateUtils.format(bill.getPay_time(),
                                "yyyy.MM.dd HH:mm"));
                        break;
                    case REFUND_TYPE:
                        billViewHolder.payTime.setText("退款时间:" + DateUtils.format(bill.getPay_time(),
                                "yyyy.MM.dd HH:mm"));
                        break;
                    default:
                        billViewHolder.payTime.setText("");
                        break;
                }
            } else {
                if (TextUtils.isEmpty(bill.getNo_write_offs_desc())) {
                    billViewHolder.payTime.setText("");
                } else {
                    billViewHolder.payTime.setTextColor(fragment.getResources().getColor(R.color
                            .price_text_color));
                    billViewHolder.payTime.setText(bill.getNo_write_offs_desc());
                }

            }


            // Cleared first so rows whose amount is empty or whose type is unknown show nothing.
            // Gathering amounts get a minus sign in the mine text color and refunds a plus sign in
            // the price color; the value shown is the received amount.
            billViewHolder.price.setText("");
            if (!TextUtils.isEmpty(bill.getReceived_amount())) {
                if (!TextUtils.isEmpty(bill.getBill_biz_type())) {
                    if (GATHERING_TYPE.equals(bill.getBill_biz_type())) {
                        billViewHolder.price.setText("-" + bill
                                .getReceived_amount());
                        billViewHolder.price.setTextColor(this.fragment.getResources().getColor(R.color
                                .mine_text_color));
                    } else if (REFUND_TYPE.equals(bill.getBill_biz_type())) {
                        billViewHolder.price.setText("+" + bill.getReceived_amount());
                        billViewHolder.price.setTextColor(this.fragment.getResources().getColor(R.color
                                .price_text_color));
                    }
                }
            }
            // Tapping opens the bill's detail with the bill id and the split-bill id as strings. A
            // null split id becomes an empty string rather than the text "null" that concatenation
            // would give.
            billViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = "";
                    if (bill.getRenter_went_dutch_bill_id() == null) {
                        str = "";
                    } else {
                        str = bill.getRenter_went_dutch_bill_id() + "";
                    }
                    // Only the two fragment types that expose openBillDetail are handled; with any
                    // other MainActivityFragment the tap does nothing.
                    if (fragment instanceof MyCheckAccountFragmentNew) {
                        MyCheckAccountFragmentNew myCheckAccountFragmentNew = (MyCheckAccountFragmentNew) fragment;
                        myCheckAccountFragmentNew.openBillDetail(bill.getBill_id() + "", str, "");
                    } else if (fragment instanceof MyGuestBillFragment) {
                        MyGuestBillFragment myCheckAccountFragmentNew = (MyGuestBillFragment) fragment;
                        myCheckAccountFragmentNew.openBillDetail(bill.getBill_id() + "", str, "");
                    }

                }
            });
        }
    }

    /**
     * Header row views for the month, its totals and the surrounding layout.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView date;
        TextView totalPrice;
        TextView totalRefund;

        HeaderViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            totalPrice = itemView.findViewById(R.id.total_price);
            totalRefund = itemView.findViewById(R.id.total_refund);
            container = itemView.findViewById(R.id.layout);
        }
    }

    /**
     * Bill-row views, including the divider drawn between bills of the same group.
     */
    static class BillViewHolder extends RecyclerView.ViewHolder {

        TextView billType;
        TextView roomName;
        TextView price;
        TextView billCycle;
        TextView payTime;
        LinearLayout itemLayout;
        View divider;

        BillViewHolder(View itemView) {
            super(itemView);
            billType = itemView.findViewById(R.id.bill_type);
            roomName = itemView.findViewById(R.id.room_name);
            price = itemView.findViewById(R.id.price);
            billCycle = itemView.findViewById(R.id.bill_cycle);
            payTime = itemView.findViewById(R.id.pay_time);
            itemLayout = itemView.findViewById(R.id.item);
            divider = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Callback for taps on a header's month text, supplied through the adapter's constructor.
     */
    public interface OnDateClickListener {
        void onDateClick();
    }
}
