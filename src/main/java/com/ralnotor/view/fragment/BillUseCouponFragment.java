/*
 * Shows a popup listing the coupons that can be applied to a set of bill ids, lets the user tick
 * one, and hands the choice to the PaymentHelper host. Construction inflates the layout, wraps it
 * in a PopupWindow and at once requests the list through CouponViewModel. When the LiveData
 * delivers a non-empty list, the adapter is built and a one-second countdown Runnable starts on
 * the handler. The chosen coupon is shared through the UserManager singleton: it is read to
 * pre-tick the list and written back on confirm. dismiss stops the countdown, detaches the
 * observer and closes the popup, and showPopup also installs it as the popup's dismiss listener.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.CouponInfoDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.RentCouponRequest;
import com.ralnotor.bean.response.CouponResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.util.popup.PopupWindowUtils;
import com.ralnotor.view.customview.LeanTextView;
import com.ralnotor.viewmodel.CouponViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain object rather than an Android Fragment; all of its views belong to a PopupWindow built
 * from the host's activity.
 */
public class BillUseCouponFragment {

    private FragmentActivity activity;
    private PopupWindow popupWindow;
    private RecyclerView couponList;
    /**
     * Null until a load delivers a non-empty list; the confirm handler checks for that, and the
     * countdown is only started after it is assigned.
     */
    public Adapter couponAdapter;

    /**
     * Copy of the coupon stored in UserManager, re-read on each delivery and used only to match
     * coupons by coupon number.
     */
    private CouponInfoDtos selectedCoupon;
    private PaymentHelper host;
    /**
     * Sent unchanged as bill_ids in the coupon request.
     */
    private List<Integer> billIds;
    private ProgressBar loadingBar;

    /**
     * Created without a Looper argument, so it posts to the thread that constructed this object;
     * dismiss sets it to null, and that is what stops the countdown from rescheduling itself.
     */
    private Handler handler = new Handler();
    private Runnable countDownTask;
    /**
     * Kept together with the observer below so dismiss can detach exactly this observer from
     * exactly this LiveData.
     */
    private LiveData<ServerBean<CouponResponse>> rentCouponUseListLiveData;
    private Observer<ServerBean<CouponResponse>> rentCouponUseListObserver;

    /**
     * host.getActivity() must be non-null here, since the activity supplies the inflater, the
     * ViewModel scope and the lifecycle owner for the observer.
     */
    public BillUseCouponFragment(PaymentHelper host, List<Integer> billIds) {
        this.activity = host.getActivity();
        View mainLayout = LayoutInflater.from(this.activity).inflate(R.layout.fragment_use_coupon, null, false);
        popupWindow = PopupWindowUtils.createPopupWindow(mainLayout);
        // host and billIds are assigned before initView because initView ends in loadCoupons,
        // which sends billIds and passes host to the adapter.
        this.host = host;
        this.billIds = billIds;
        initView(mainLayout);
    }

    /**
     * Nothing happens unless the call succeeds with a non-empty coupon list. Otherwise the loading
     * bar is hidden, a message is shown, couponAdapter stays null and no countdown starts.
     */
    private void loadCoupons() {
        // Shown here and hidden again on both the success path and the no-coupon path of the
        // observer.
        loadingBar.setVisibility(View.VISIBLE);
        RentCouponRequest request = new RentCouponRequest();
        request.setBill_ids(billIds);
        // The ViewModel is obtained with the activity as scope, not with this object.
        rentCouponUseListLiveData = ViewModelProviders.of(activity).get(CouponViewModel.class)
                .getRentCouponUseList(request);
        // The observer is bound to the activity's lifecycle and removed in dismiss.
        rentCouponUseListObserver = bean -> {
                    if (ServerBean.isSuccessful(bean)) {
                        CouponResponse response = ServerBean.safeGetBizResponse(bean);
                        if (response != null) {
                            List<CouponInfoDtos> coupons = response.getCoupon_info_dtos();
                            if (coupons != null && !coupons.isEmpty()) {
                               //标记选中的优惠券
                                selectedCoupon = UserManager.getInstance().getSelectedCoupon();
                                // Matching is by coupon number, not by reference, and every
                                // coupon's choose flag is overwritten, so any flag sent by the
                                // server is discarded; a stored number X against a list [X, Y]
                                // gives [true, false].
                                if (selectedCoupon != null) {
                                    for (int i = 0; i < coupons.size(); i++) {
                                        if (selectedCoupon.getCoupon_number().equals(coupons.get(i).getCoupon_number())) {
                                            coupons.get(i).setChoose(true);
                                        } else {
                                            coupons.get(i).setChoose(false);
                                        }
                                    }
                                } else {
                                    // No stored coupon: every flag is cleared, so the list opens
                                    // with nothing ticked.
                                    for (int i = 0; i < coupons.size(); i++) {
                                        coupons.get(i).setChoose(false);
                                    }
                                }
                                // A fresh adapter is built on each delivery; setCoupons copies the
                                // elements into the adapter's own list, so the response list and
                                // the adapter share the same coupon objects.
                                couponAdapter = new Adapter(this, host);
                                couponAdapter.setCoupons(coupons);
                                couponList.setAdapter(couponAdapter);
                                loadingBar.setVisibility(View.GONE);
                                // Started only after couponAdapter is set, because the countdown
                                // task reads it without a null check.
                                startCountDown();
                                return;
                            }
                        }

                    }
                    // Reached for a failed call, a null body or an empty list; the toast says no
                    // coupons are available.
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(activity, "暂无可用优惠券", Toast.LENGTH_SHORT).show();
                };
        rentCouponUseListLiveData.observe(activity, rentCouponUseListObserver);
    }

    private void initView(View mainLayout) {
        View barLayout = mainLayout.findViewById(R.id.tool_bar);
        barLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.white));
        TextView title = mainLayout.findViewById(R.id.title);
        title.setText("我的优惠券");
        TextView menu = mainLayout.findViewById(R.id.right_menu);
        menu.setText("确定");
        menu.setTextColor(activity.getResources().getColor(R.color.black));
        // Confirm stores the ticked coupon, or null, in UserManager, tells the host, then closes;
        // storing null clears an earlier choice.
        menu.setOnClickListener(v -> {
            // 列表未加载时视为未选择优惠券
            CouponInfoDtos selected = couponAdapter == null ? null : couponAdapter.getSelectedCoupon();
            UserManager.getInstance().setSelectedCoupon(selected);
            host.onCouponSelected(selected);
            dismiss();
        });
        // Back closes without touching UserManager, so the previously stored coupon stays stored.
        mainLayout.findViewById(R.id.back).setOnClickListener(v -> dismiss());
        couponList = mainLayout.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        couponList.setLayoutManager(layoutManager);
        // loadingBar must be found before loadCoupons runs, since loadCoupons makes it visible
        // first.
        loadingBar = mainLayout.findViewById(R.id.progressBar);
        loadCoupons();
    }

    /**
     * Each tick takes 1000 ms off every coupon whose left_time is above 1000, then rebinds all
     * rows, so the shown time and the can-use flag are recomputed in onBindViewHolder. Trace: 2500
     * shows 00:00:02, becomes 1500 (00:00:01), then 500; 500 is not above 1000, so it stays 500,
     * and the row shows 00:00:00 and is unticked.
     */
    private void startCountDown() {
        countDownTask = new Runnable() {
            @Override
            public void run() {
                if (couponAdapter.getCoupons() == null || couponAdapter.getCoupons().isEmpty())
                    return;
                for (int i = 0; i < couponAdapter.getCoupons().size(); i++) {
                    CouponInfoDtos coupon = couponAdapter.getCoupons().get(i);
                    if (coupon.getLeft_time() > 1000) {
                        coupon.setLeft_time(coupon.getLeft_time() - 1000);
                        couponAdapter.getCoupons().set(i, coupon);
                    }
                }
                // The payload does not change what runs: the adapter only overrides the
                // two-argument onBindViewHolder, so each row gets a full bind.
                couponAdapter.notifyItemRangeChanged(0, couponAdapter.getItemCount(), R.id.count_down);
                // Reschedules one second later as long as dismiss has not set handler to null.
                if (handler != null && countDownTask != null) {
                    handler.postDelayed(countDownTask, 1000);
                }
            }
        };
        // The first tick runs one second after the list appears.
        if (handler != null && countDownTask != null) {
            handler.postDelayed(countDownTask, 1000);
        }
    }

    public void showPopup(View parent) {
        PopupWindowUtils.showPopupWindow(popupWindow, parent, activity.getWindow());
        // An outside tap or the Back key closes the popup directly; it is cleaned up the same way.
        popupWindow.setOnDismissListener(this::dismiss);
    }

    /**
     * Can run twice for one close, once directly and once from the popup's dismiss listener; the
     * null checks make the second pass skip the handler work, and removing an observer that is no
     * longer registered does nothing.
     */
    public void dismiss() {
        if (handler != null && countDownTask != null) {
            handler.removeCallbacks(countDownTask);
            // Passing null removes every pending callback and message on this handler, not only
            // the countdown.
            handler.removeCallbacksAndMessages(null);
        }
        // After this no tick can reschedule and nothing in this class starts the countdown again,
        // so showing the same object again would leave the timer stopped.
        handler = null;
        if (rentCouponUseListLiveData != null && rentCouponUseListObserver != null) {
            rentCouponUseListLiveData.removeObserver(rentCouponUseListObserver);
        }
        PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
    }

    /**
     * Looks up the views of one item_use_coupon row once, so each bind only sets content.
     */
    private static class CouponViewHolder extends RecyclerView.ViewHolder {

        private TextView priceText;
        private TextView nameText;
        private TextView descText;
        private TextView dateText;
        private ImageView checkBox;
        private TextView leastUseText;
        private LeanTextView topText;
        private RelativeLayout leftBackground;
        private LinearLayout rightBackground;
        private TextView countDownText;
        private LinearLayout countDownLayout;
        private TextView discountLabel;
        private TextView priceLabel;

        private CouponViewHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.coupon_price);
            nameText = itemView.findViewById(R.id.coupon_name);
            descText = itemView.findViewById(R.id.coupon_desc);
            dateText = itemView.findViewById(R.id.coupon_date);
            checkBox = itemView.findViewById(R.id.checked);
            leastUseText = itemView.findViewById(R.id.least_use);
            topText = itemView.findViewById(R.id.counp_top_txt);
            // Set once per holder because it does not depend on the coupon being shown.
            topText.setmDegrees(45);
            leftBackground = itemView.findViewById(R.id.counp_bg_l);
            rightBackground = itemView.findViewById(R.id.counp_bg_r);
            countDownText = itemView.findViewById(R.id.count_down);
            discountLabel = itemView.findViewById(R.id.discount_price_lable);
            priceLabel = itemView.findViewById(R.id.price_lable);
            countDownLayout = itemView.findViewById(R.id.count_down_layout);

        }
    }

    /**
     * Keeps its own list of coupons; getCoupons exposes that live list, which the countdown edits
     * in place, and each checkbox tap leaves at most one coupon chosen.
     */
    public static class Adapter extends RecyclerView.Adapter<CouponViewHolder> {

        private List<CouponInfoDtos> coupons = new ArrayList<>();
        private final BillUseCouponFragment fragment;
        private PaymentHelper host;

        /**
         * Returns the first coupon flagged chosen, or null when none is.
         */
        public CouponInfoDtos getSelectedCoupon() {
            for (CouponInfoDtos bean : coupons) {
                if (bean.isChoose()) {
                    return bean;
                }
            }
            return null;
        }

        public List<CouponInfoDtos> getCoupons() {
            return coupons;
        }

        private Adapter(BillUseCouponFragment fragment, PaymentHelper host) {
            super();
            this.fragment = fragment;
            this.host = host;
        }

        /**
         * Copies the elements, so later changes to the caller's list do not change the rows; a
         * null or empty argument leaves the adapter empty.
         */
        private void setCoupons(List<CouponInfoDtos> coupons) {
            this.coupons.clear();
            if (coupons != null && !coupons.isEmpty()) {
                this.coupons.addAll(coupons);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_coupon, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
            CouponInfoDtos item = coupons.get(position);
            String couponType = item.getCoupon_batch_type();
            holder.rightBackground.setBackgroundResource(R.mipmap.counp_bg_r);
            // FULL_SUBTRACT, VOUCHER and COMPENSATE show the price label and DISCOUNT the discount
            // label, each with its own colour pair; any other type sets nothing, so labels and
            // backgrounds keep what a recycled holder last showed.
            switch (couponType) {
                case "FULL_SUBTRACT": //满减
                    holder.discountLabel.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.VISIBLE);
                    holder.topText.setBackgroundResource(R.mipmap.counp_top_orange);
                    holder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_orange);
                    break;
                case "VOUCHER": // 代金券
                    holder.discountLabel.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.VISIBLE);
                    holder.topText.setBackgroundResource(R.mipmap.counp_top_green);
                    holder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_green);
                    break;
                case "COMPENSATE":
                    holder.discountLabel.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.VISIBLE);
                    holder.topText.setBackgroundResource(R.mipmap.counp_top_blue);
                    holder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_blue);
                    break;
                case "DISCOUNT":
                    //折扣券
                    holder.discountLabel.setVisibility(View.VISIBLE);
                    holder.priceLabel.setVisibility(View.GONE);
                    holder.topText.setBackgroundResource(R.mipmap.counp_top_red);
                    holder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_red);
                    break;
                default:
                    break;
            }

            // 是否可用
            if (item.isCanUse()) {
                // This server-given flag only sets the checkbox first; both branches below rewrite
                // canUse and may change the checkbox again.
                holder.checkBox.setEnabled(true);
                holder.checkBox.setImageResource(R.drawable.selector_item_selected);
            } else {
                holder.checkBox.setEnabled(false);
                holder.checkBox.setImageResource(R.mipmap.hubk);
            }
            // 0-剩余时间优惠券 1-截至时间优惠券
            if (item.getEffect_time_type() == 0) {
                // Remaining-time coupons: canUse follows left_time, so a coupon turns unusable on
                // the first bind after its time drops to 1000 ms or below.
                holder.countDownLayout.setVisibility(View.VISIBLE);
                holder.dateText.setVisibility(View.GONE);
                long left_time = item.getLeft_time();
                if (left_time > 1000) {
                    item.setCanUse(true);
                    // Worked example: 3,725,000 ms gives 3725 s, which shows as "01:02:05". Whole
                    // days come first, so 90,000,000 ms (25 h) shows as "1天 01:00:00".
                    long l = left_time / 1000;
                    long day = l / 86400;
                    long hour = (l / 3600) % 24;
                    long minute = (l / 60) % 60;
                    long second = l % 60;
                    holder.countDownText.setText((day > 0 ? day + "天 " : "") + ((hour < 10) ? "0" + hour : hour) + ":" + ((minute < 10) ? "0" + minute : minute) + ":" + ((second < 10) ? "0" + second : second));
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setImageResource(R.drawable.selector_item_selected);
                } else {
                    holder.countDownText.setText("00:00:00");
                    // Clearing choose here means an expired coupon is no longer returned by
                    // getSelectedCoupon once its row has been bound.
                    item.setCanUse(false);
                    item.setChoose(false);
                }
            } else {
                // Deadline coupons are marked usable whatever the server sent, and show their
                // effect_time text instead of a countdown.
                item.setCanUse(true);
                holder.checkBox.setEnabled(true);
                holder.countDownLayout.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.getEffect_time())) {
                    holder.dateText.setText("");
                } else {
                    holder.dateText.setText(item.getEffect_time());
                }
            }

            //价格
            String price = item.getTotal_value();
            // The font shrinks as the string grows: "5" gives 60sp centred, "50" gives 60sp with
            // gravity left as it was, "150" 40sp, "12.5" 30sp and "100.5" 23sp, all centred; an
            // empty price leaves the previous text and size.
            if (!TextUtils.isEmpty(price)) {
                if (price.length() > 4) {
                    holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                    holder.priceText.setGravity(Gravity.CENTER);
                } else if (price.length() > 3) {
                    holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    holder.priceText.setGravity(Gravity.CENTER);
                } else if (price.length() > 2) {
                    holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                    holder.priceText.setGravity(Gravity.CENTER);
                } else {
                    if (price.length() == 1) {
                        holder.priceText.setGravity(Gravity.CENTER);
                    }
                    holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                }
                holder.priceText.setText(price);
            }

            //优惠券品牌名称
            if (TextUtils.isEmpty(item.getBrand_name())) {
                holder.topText.setVisibility(View.GONE);
            } else {
                holder.topText.setVisibility(View.VISIBLE);
                holder.topText.setText(item.getBrand_name());
            }

            // An empty description or name leaves whatever text the recycled holder already had.
            String desc = item.getCoupon_description();
            if (!TextUtils.isEmpty(desc)) {
                holder.descText.setText(desc);
            }

            String name = item.getCoupon_name();
            if (!TextUtils.isEmpty(name)) {
                holder.nameText.setText(name);
            }

            // "0" shows the no-threshold label; any other value shows a spend-at-least label, so
            // "100" gives 满100元可用.
            String use = item.getLeast_use_total();
            if (!TextUtils.isEmpty(use)) {
                if ("0".equals(use)) {
                    holder.leastUseText.setText("无门槛");
                } else {
                    holder.leastUseText.setText("满" + item.getLeast_use_total() + "元可用");
                }

            }

            if (item.isChoose()) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }

            // Clears every chosen flag, then toggles the tapped coupon using the view's selected
            // state from the last bind: tapping the ticked coupon leaves none chosen, tapping
            // another leaves only that one. position is the value captured at bind time, and
            // notifyDataSetChanged rebinds every row with fresh listeners.
            holder.checkBox.setOnClickListener(v -> {
                for (int i = 0; i < coupons.size(); i++) {
                    if (coupons.get(i).isChoose()) {
                        coupons.get(i).setChoose(false);
                    }
                }
                if (v.isSelected()) {
                    v.setSelected(false);
                    coupons.get(position).setChoose(false);
                } else {
                    v.setSelected(true);
                    coupons.get(position).setChoose(true);
                }
                notifyDataSetChanged();
            });

        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    }
}
