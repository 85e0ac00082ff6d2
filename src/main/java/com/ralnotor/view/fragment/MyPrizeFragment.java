/*
 * Lists the user's prizes in pages and lets the user copy each prize's code. initView wires a
 * PagingHelper2 to the RecyclerView with loadPrizes as its loader, and lazyLoad starts it with
 * refresh. Each loadPrizes result either replaces the adapter's list when the current page is 0 or
 * appends to it. On the first page it also toggles the empty layout, and every result is reported
 * back through onLoadFinished with the item count. The prizes field is shared between calls, so a
 * failed first page falls back on the last list received.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserPrizeRecordBean;
import com.ralnotor.bean.response.UserPrizeRecordResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.PrizeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖品界面
 */
public class MyPrizeFragment extends MainActivityLazyFragment {

    private Observer<ServerBean<UserPrizeRecordResponse>> prizeLiveData;
    private PrizeAdapter adapter;
    /**
     * Last page of records received; it is kept across calls and read again when a later response
     * is null.
     */
    private List<UserPrizeRecordBean> prizes;
    private RecyclerView prizeList;
    private RelativeLayout emptyLayout;

    private PagingHelper2 pageController;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_prize;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        ((TextView) view.findViewById(R.id.title)).setText("我的奖品");
        view.findViewById(R.id.back).setOnClickListener(v -> closeFragment());

        prizeList = view.findViewById(R.id.my_prize_recyclerview);
        prizeList.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyLayout = view.findViewById(R.id.layout_empty_data);

        adapter = new PrizeAdapter(getContext(), this);
        prizeList.setAdapter(adapter);

        // loadPrizes is passed as the loader callback, and the helper's current page decides below
        // whether results replace or extend the list.
        pageController = new PagingHelper2(prizeList, this::loadPrizes, true, 0);
    }

    @Override
    protected void lazyLoad() {
        pageController.refresh();
    }

    /**
     * page and pageSize come from the paging helper; the result arrives asynchronously through the
     * observer below.
     */
    private void loadPrizes(int page, int pageSize) {
        ViewModelProviders.of(this).get(PrizeViewModel.class)
                .getPrizeList(page, pageSize)
                .observe(this, userPrizeRecordResponseServerBean -> {
            UserPrizeRecordResponse response = ServerBean
                    .safeGetBizResponse(userPrizeRecordResponseServerBean);
            if (response != null) {
                prizes = response.getUser_prize_record_dtos();
                // Page 0 means a fresh load, so the adapter content is replaced rather than
                // extended.
                if (pageController.getCurrentPage() == 0) {
                    // no data
                    if (prizes == null || prizes.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        prizeList.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        prizeList.setVisibility(View.VISIBLE);
                        adapter.setPrizes(prizes);
                    }
                } else {
                    // Later pages are appended; a null or empty page adds nothing.
                    adapter.appendPrizes(prizes);
                }
            } else {
                // On a failed first page the empty layout is shown only if the previously stored
                // prizes were also null or empty; if an earlier load had items, the current list
                // stays visible.
                if (pageController.getCurrentPage() == 0) {
                    if (prizes == null || prizes.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        prizeList.setVisibility(View.GONE);
                    }
                }
            }
            // When response is null, 0 is reported.
            pageController.onLoadFinished(userPrizeRecordResponseServerBean, response != null && prizes != null ? prizes
                    .size() : 0);

        });
    }

    /**
     * Adapter holding its own list of prizes; the fragment changes that list only through
     * setPrizes and appendPrizes.
     */
    private static class PrizeAdapter extends RecyclerView
            .Adapter<CouponViewHolder> {

        private MyPrizeFragment fragment;
        /**
         * Starts empty and is never reassigned, so getItemCount returns its size.
         */
        private List<UserPrizeRecordBean> prizeItems = new ArrayList<>();

        private Context context;

        private PrizeAdapter(Context context, MyPrizeFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        /**
         * Null or empty codes are ignored, so prizes without a code neither change the clipboard
         * nor show a toast.
         */
        private void copyToClipboard(String text) {
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager clipboardManager = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is empty; only the text is used when pasting.
                ClipData clipData = ClipData.newPlainText("", text);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }

        }

        private void setPrizes(List<UserPrizeRecordBean> prizes) {
            // Clearing first means a refresh drops all old items even when the new page is empty.
            prizeItems.clear();
            if (prizes != null && !prizes.isEmpty()) {
                prizeItems.addAll(prizes);
            }
            notifyDataSetChanged();
        }

        private void appendPrizes(List<UserPrizeRecordBean> prizes) {
            int currentSize = prizeItems.size();
            int count = prizes == null ? 0 : prizes.size();
            if (count > 0) {
                prizeItems.addAll(prizes);
                // Example: with 10 items held and 5 arriving, positions 10 to 14 are reported as
                // inserted, so only the new rows are added to the list.
                notifyItemRangeInserted(currentSize, count);
            }
        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                   int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_prize,
                    parent, false);
            return new CouponViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder,
                                     int position) {

            final UserPrizeRecordBean prize = prizeItems.get(position);
            String couponName = prize.getPrize_name();
            String couponCode = prize.getCoupon_number();
            String couponDate = prize.getCreate_time();
            String couponPrice = prize.getAmount();
            // Each field is set even when empty, so a recycled holder does not keep the text of
            // the item it showed before.
            if (TextUtils.isEmpty(couponName)) {
                holder.couponName.setText("");
            } else {
                holder.couponName.setText(couponName);
            }
            if (TextUtils.isEmpty(couponCode)) {
                holder.couponCode.setText("");
            } else {
                holder.couponCode.setText("兑换码：" + couponCode);
            }
            if (TextUtils.isEmpty(couponPrice)) {
                holder.couponPrice.setText("");
            } else {
                holder.couponPrice.setText(couponPrice);
            }
            if (TextUtils.isEmpty(couponDate)) {
                holder.prizeDate.setText("");
            } else {
                // create_time must be a decimal number, because Long.parseLong throws
                // NumberFormatException otherwise; DateUtils formats the value with the pattern
                // yyyy.MM.dd.
                holder.prizeDate.setText("中奖时间：" + DateUtils.format(Long.parseLong(couponDate), "yyyy.MM.dd"));
            }
            // Reassigned on every bind so the button copies the code of the prize shown now, not
            // of an earlier prize bound to this holder.
            holder.goCopyButton.setOnClickListener(v -> copyToClipboard(prize.getCoupon_number()));
        }

        @Override
        public int getItemCount() {
            return prizeItems == null ? 0 : prizeItems.size();
        }
    }

    /**
     * Looks up the item's views once when the holder is created, so binding does not search the
     * layout again.
     */
    private static class CouponViewHolder extends RecyclerView.ViewHolder {

        private TextView couponPrice;
        private TextView couponName;
        private TextView couponCode;
        private TextView goCopyButton;
        private TextView prizeDate;

        private CouponViewHolder(View itemView) {
            super(itemView);
            couponPrice = itemView.findViewById(R.id.coupon_price);
            couponName = itemView.findViewById(R.id.coupon_name);
            couponCode = itemView.findViewById(R.id.coupon_code);
            goCopyButton = itemView.findViewById(R.id.go_copy);
            prizeDate = itemView.findViewById(R.id.prize_date);
        }
    }
}
