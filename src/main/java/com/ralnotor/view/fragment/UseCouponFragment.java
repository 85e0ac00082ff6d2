/*
 * Shows a popup that lists the coupons usable for a recharge of a given amount and hands the
 * user's pick back to the RechargeFragment. The constructor inflates the layout, builds the popup
 * and starts loading through an activity-scoped CouponViewModel right away. The observer restores
 * the previously saved pick, gives the list to a new Adapter and starts a one-second countdown
 * that lowers each coupon's left_time and rebinds the rows. The confirm button reads the Adapter's
 * chosen coupon, saves it in UserManager and applies it. dismissPopup stops the countdown,
 * detaches the observer and closes the window.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.ralnotor.R;
import com.ralnotor.bean.CouponInfoDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UseCouponResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.util.popup.PopupWindowUtils;
import com.ralnotor.view.customview.LeanTextView;
import com.ralnotor.viewmodel.CouponViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain helper class rather than an Android Fragment: it extends nothing and owns a PopupWindow
 * built in its constructor.
 */
public class UseCouponFragment {
    /**
     * Stays null until the first successful, non-empty load, so the confirm button and the
     * countdown depend on that load having finished.
     */
    public Adapter adapter;
    private final FragmentActivity activity;
    private List<CouponInfoDtos> coupons;
    private RecyclerView recyclerView;
    private RechargeFragment rechargeFragment;
    private PopupWindow popupWindow;
    private ProgressBar progressBar;
    /**
     * Bound to the looper of the thread that constructs this object; it drives the countdown and
     * is set to null in dismissPopup.
     */
    private Handler handler = new Handler();
    private Runnable countDownRunnable;
    /**
     * Only holds the coupon restored from UserManager during loading; the confirmed pick is read
     * from the adapter instead.
     */
    private CouponInfoDtos chosenCoupon;
    /**
     * Sent to getContractUseList so the server returns coupons for this recharge amount.
     */
    private double amount;
    /**
     * Kept in fields so dismissPopup can detach this exact observer from this exact LiveData.
     */
    private LiveData<ServerBean<UseCouponResponse>> contractUseListLiveData;
    private Observer<ServerBean<UseCouponResponse>> contractUseListObserver;

    /**
     * The RechargeFragment must be attached, because its activity supplies the inflater context,
     * the window and the ViewModel scope; loading begins here, before showPopup is called.
     */
    public UseCouponFragment(RechargeFragment rechargeFragment, double amount) {
        this.activity = rechargeFragment.getActivity();
        // Inflated with no parent because the view becomes the popup's content, not part of a
        // layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_use_coupon, null, false);
        this.rechargeFragment = rechargeFragment;
        popupWindow = PopupWindowUtils.createPopupWindow(view);
        this.amount = amount;
        initViews(view);
    }

    private void loadCoupons() {
        progressBar.setVisibility(View.VISIBLE);
        // Scoped to the activity, so the same CouponViewModel instance is shared with other
        // activity-scoped callers.
        CouponViewModel couponViewModel = ViewModelProviders.of(activity).get(CouponViewModel.class);
        contractUseListLiveData = couponViewModel.getContractUseList(amount);
        // The observer is bound to the activity's lifecycle and removed in dismissPopup. A failed call, a
        // null response or an empty list hides the progress bar and starts no countdown.
        contractUseListObserver = couponDetailResponseServerBean -> {
            if (ServerBean.isSuccessful(couponDetailResponseServerBean)) {
                UseCouponResponse response = ServerBean.safeGetBizResponse(couponDetailResponseServerBean);
                if (response != null) {
                    List<CouponInfoDtos> couponInfoDtos = response.getClient_coupon_use_info_dtolist();
                    if (couponInfoDtos != null && !couponInfoDtos.isEmpty()) {
                        // Restores the last confirmed pick from UserManager by matching
                        // coupon_number, so at most one coupon comes back marked as chosen.
                        chosenCoupon = UserManager.getInstance().getSelectedCoupon();
                        if (chosenCoupon != null) {
                            for (int i = 0; i < couponInfoDtos.size(); i++) {
                                // Calls equals on the saved coupon's number, so a saved coupon
                                // must carry a non-null coupon_number.
                                if (chosenCoupon.getCoupon_number().equals(couponInfoDtos.get(i).getCoupon_number())) {
                                    couponInfoDtos.get(i).setChoose(true);
                                } else {
                                    couponInfoDtos.get(i).setChoose(false);
                                }
                            }
                        } else {
                            for (int i = 0; i < couponInfoDtos.size(); i++) {
                                couponInfoDtos.get(i).setChoose(false);
                            }
                        }
                        showCoupons(couponInfoDtos);
                        progressBar.setVisibility(View.GONE);
                        // Runs only after showCoupons has built the adapter, because the countdown
                        // reads adapter.getCoupons() on every tick.
                        startCountDown();
                        // Returning here skips the fallback line below, which hides the progress
                        // bar for every failed or empty response.
                        return;
                    }
                }
            }
            progressBar.setVisibility(View.GONE);
        };
        contractUseListLiveData.observe(activity, contractUseListObserver);
    }

    private void initViews(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText("我的优惠券");
        TextView rightMenuText = (TextView) view.findViewById(R.id.right_menu);
        rightMenuText.setText("确定");
        rightMenuText.setTextColor(activity.getResources().getColor(R.color.black));
        // Saves the adapter's chosen coupon, which is null when nothing is ticked, as the cached
        // pick and passes the same value to applyCoupon. When no list loaded, it only closes the
        // popup and leaves the cache untouched.
        rightMenuText.setOnClickListener(view1 -> {
            if (adapter != null) {
                //缓存
                UserManager.getInstance().setSelectedCoupon(adapter.getChosenCoupon());
                rechargeFragment.applyCoupon(adapter.getChosenCoupon());
            }
            dismissPopup();
        });
        // Back closes without saving, so the cached pick in UserManager stays as it was.
        view.findViewById(R.id.back).setOnClickListener(v -> dismissPopup());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Called last because the observer uses progressBar and recyclerView, which must already
        // be set.
        loadCoupons();
    }

    /**
     * Each tick lowers left_time by 1000 ms on each coupon still above 1000 and then reposts
     * itself. Example: 3500 becomes 2500, then 1500, then 500, and stays at 500, which
     * onBindViewHolder shows as 00:00:00 and marks unusable.
     */
    private void startCountDown() {
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                if (adapter.getCoupons() != null && !adapter.getCoupons().isEmpty()) {
                    for (int i = 0; i < adapter.getCoupons().size(); i++) {
                        CouponInfoDtos couponInfoDtos = adapter.getCoupons().get(i);
                        long time = couponInfoDtos.getLeft_time();
                        if (time > 1000) {
                            time -= 1000;
                            couponInfoDtos.setLeft_time(time);
                            adapter.getCoupons().set(i, couponInfoDtos);
                        }
                    }
                    // The adapter has no payload-aware bind, so RecyclerView's default falls back
                    // to the full onBindViewHolder for every row, which recomputes the timer text.
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount(), R.id.count_down);
                    // The self-repost is what keeps the loop going; it ends once dismissPopup
                    // clears the handler or the list is empty.
                    if (handler != null && countDownRunnable != null) {
                        handler.postDelayed(countDownRunnable, 1000);
                    }
                }
            }
        };
        // The first tick comes one second after the list appears, not at once.
        if (handler != null && countDownRunnable != null) {
            handler.postDelayed(countDownRunnable, 1000);
        }
    }

    public void showPopup(View view) {
        PopupWindowUtils.showPopupWindow(popupWindow, view, activity.getWindow());
        // An outside tap or the Back key closes the popup directly; it is cleaned up the same way.
        popupWindow.setOnDismissListener(this::dismissPopup);
    }

    /**
     * Can run more than once, for example from the confirm button and then from the dismiss
     * listener; after the first call the handler is null, so the removal steps are skipped.
     */
    public void dismissPopup() {
        if (handler != null && countDownRunnable != null) {
            handler.removeCallbacks(countDownRunnable);
            // Clears every pending message on this handler, not just the countdown runnable.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (contractUseListLiveData != null && contractUseListObserver != null) {
            // Detaching keeps a later response from touching the views of a closed popup.
            contractUseListLiveData.removeObserver(contractUseListObserver);
        }
        PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
    }

    /**
     * A null or empty list returns early and leaves any earlier adapter in place. Each other call
     * builds a new adapter, so choose flags live on the coupon objects, not in the adapter.
     */
    public void showCoupons(List<CouponInfoDtos> coupons) {
        if (coupons == null || coupons.isEmpty()) return;
        adapter = new Adapter(this, rechargeFragment);
        adapter.replaceCoupons(coupons);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Looks each row view up once, when the holder is created, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView priceText;
        private TextView nameText;
        private TextView descText;
        private TextView dateText;
        private ImageView checkedIcon;
        private TextView leastUseText;
        private LeanTextView topText;
        public TextView countDownText;
        private LinearLayout countDownLayout;
        private RelativeLayout leftBackground;
        private LinearLayout rightBackground;
        private TextView discountPriceLabel;
        private TextView priceLabel;

        private ViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.coupon_price);
            nameText = (TextView) itemView.findViewById(R.id.coupon_name);
            descText = (TextView) itemView.findViewById(R.id.coupon_desc);
            dateText = (TextView) itemView.findViewById(R.id.coupon_date);
            checkedIcon = (ImageView) itemView.findViewById(R.id.checked);
            leastUseText = (TextView) itemView.findViewById(R.id.least_use);
            topText = (LeanTextView) itemView.findViewById(R.id.counp_top_txt);
            // Passes 45 to setmDegrees once per holder, so binding does not repeat it.
            topText.setmDegrees(45);
            leftBackground = (RelativeLayout) itemView.findViewById(R.id.counp_bg_l);
            rightBackground = (LinearLayout) itemView.findViewById(R.id.counp_bg_r);
            countDownText = (TextView) itemView.findViewById(R.id.count_down);
            discountPriceLabel = (TextView) itemView.findViewById(R.id.discount_price_lable);
            priceLabel = (TextView) itemView.findViewById(R.id.price_lable);
            countDownLayout = (LinearLayout) itemView.findViewById(R.id.count_down_layout);
        }
    }

    /**
     * Single-choice list: the selection is the choose flag on each coupon, and at most one flag is
     * set after any click.
     */
    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private final UseCouponFragment owner;
        private RechargeFragment rechargeFragment;
        private List<CouponInfoDtos> coupons = new ArrayList<>();

        /**
         * Returns the first coupon with choose set, or null when none is chosen.
         */
        public CouponInfoDtos getChosenCoupon() {
            for (CouponInfoDtos coupon : coupons) {
                if (coupon.isChoose()) return coupon;
            }
            return null;
        }

        public List<CouponInfoDtos> getCoupons() {
            return coupons;
        }

        private Adapter(UseCouponFragment owner, RechargeFragment rechargeFragment) {
            this.owner = owner;
            this.rechargeFragment = rechargeFragment;
        }

        /**
         * Copies the element references into the adapter's own list, so both lists share the same
         * coupon objects and their flags.
         */
        private void replaceCoupons(List<CouponInfoDtos> coupons) {
            this.coupons.clear();
            if (coupons != null && !coupons.isEmpty()) {
                this.coupons.addAll(coupons);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_coupon, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binding also writes canUse and choose on the coupon model, so a rebind can change
            // the selection state.
            CouponInfoDtos coupon = coupons.get(position);
            //背景色
            String type = coupon.getCoupon_batch_type();
            holder.rightBackground.setBackgroundResource(R.mipmap.counp_bg_r);
            // A String switch throws NullPointerException on a null batch type. Any type not
            // listed leaves the labels and backgrounds as the recycled view had them.
            switch (type) {
                case "VOUCHER": {  //绿色 代金券
                    holder.discountPriceLabel.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.VISIBLE);
                    holder.topText.setBackgroundResource(R.mipmap.counp_top_green);
                    holder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_green);
                    break;
                }
                case "FULL_SUBTRACT": { //橙色 满减券
                    holder.discountPriceLabel.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.VISIBLE);
                    holder.topText.setBackgroundResource(R.mipmap.counp_top_orange);
                    holder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_orange);
                    break;
                }
                case "COMPENSATE": { //蓝色 补偿券
                    holder.discountPriceLabel.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.VISIBLE);
                    holder.topText.setBackgroundResource(R.mipmap.counp_top_blue);
                    holder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_blue);
                    break;
                }
                case "DISCOUNT": {  //红色 折扣券
                    holder.discountPriceLabel.setVisibility(View.VISIBLE);
                    holder.priceLabel.setVisibility(View.GONE);
                    holder.topText.setBackgroundResource(R.mipmap.counp_top_red);
                    holder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_red);
                    break;
                }
            }
            // This sets the icon from the stored canUse flag first; the validity branch below may
            // then overwrite both the flag and the icon.
            if (coupon.isCanUse()) {
                holder.checkedIcon.setEnabled(true);
                holder.checkedIcon.setImageResource(R.drawable.selector_item_selected);
            } else {
                holder.checkedIcon.setEnabled(false);
                holder.checkedIcon.setImageResource(R.mipmap.hubk);
            }
            //判断有效期
            if (coupon.getEffect_time_type() == 0) {  //开启倒计时
                holder.countDownLayout.setVisibility(View.VISIBLE);
                holder.dateText.setVisibility(View.GONE);
                long time = coupon.getLeft_time();
                if (time > 1000) {
                    coupon.setCanUse(true);
                    //计算天 时 分 秒
                    long second = time / 1000;
                    long hour = second / 3600;
                    long day = hour / 24;
                    long dis_hour = hour % 24;
                    long minute = (second / 60) % 60;
                    long sec = second % 60;
                    String times = (day > 0 ? day + "天 " : "") + (dis_hour < 10 ? "0" + dis_hour : dis_hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (sec < 10 ? "0" + sec : sec);
                    holder.countDownText.setText(times);
                    holder.checkedIcon.setEnabled(true);
                    holder.checkedIcon.setImageResource(R.drawable.selector_item_selected);
                } else {
                    // At 1000 ms or less the coupon is marked unusable and unchosen, so the next
                    // rebind's canUse check shows the disabled icon.
                    holder.countDownText.setText("00:00:00");
                    coupon.setCanUse(false);
                    coupon.setChoose(false);
                }
            } else {      //显示日期
                // Date-based coupons are always usable here, whatever canUse the server sent.
                coupon.setCanUse(true);
                holder.checkedIcon.setEnabled(true);
                holder.checkedIcon.setImageResource(R.drawable.selector_item_selected);
                holder.countDownLayout.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(coupon.getEffect_time())) {
                    holder.dateText.setText("");
                } else {
                    holder.dateText.setText(coupon.getEffect_time());
                }

            }

            // The text size shrinks as the value gets longer (unit 2 is scaled pixels): "5" gets
            // 60 and is centered, "50" gets 60 with gravity unchanged, "500" gets 40, "5000" gets
            // 30 and "50000" gets 23.
            if (!TextUtils.isEmpty(coupon.getTotal_value())) {
                String price = coupon.getTotal_value();
                if (price.length()>4){
                    holder.priceText.setTextSize(2,23);
                    holder.priceText.setGravity(Gravity.CENTER);
                }else if (price.length()>3){
                    holder.priceText.setTextSize(2,30);
                    holder.priceText.setGravity(Gravity.CENTER);
                }else if(price.length()>2){
                    holder.priceText.setTextSize(2,40);
                    holder.priceText.setGravity(Gravity.CENTER);
                }else {
                    if (price.length()==1){
                        holder.priceText.setGravity(Gravity.CENTER);
                    }
                    holder.priceText.setTextSize(2,60);
                }
                holder.priceText.setText(price);
            }
            if (TextUtils.isEmpty(coupon.getBrand_name())) {
                holder.topText.setVisibility(View.GONE);
            } else {
                holder.topText.setVisibility(View.VISIBLE);
                holder.topText.setText(coupon.getBrand_name());
            }
            // Empty description, name or threshold fields leave the text the recycled view already
            // had.
            if (!TextUtils.isEmpty(coupon.getCoupon_description())) {
                holder.descText.setText(coupon.getCoupon_description());
            }
            if (!TextUtils.isEmpty(coupon.getCoupon_name())) {
                holder.nameText.setText(coupon.getCoupon_name());
            }
            if (!TextUtils.isEmpty(coupon.getLeast_use_total())) {
                // A threshold of "0" shows the no-threshold label; any other value is put into the
                // "满…元可用" template.
                if ("0".equals(coupon.getLeast_use_total())) {
                    holder.leastUseText.setText("无门槛");
                } else {
                    holder.leastUseText.setText("满" + coupon.getLeast_use_total() + "元可用");
                }
            }
            if (coupon.isChoose()) {
                holder.checkedIcon.setSelected(true);
            } else {
                holder.checkedIcon.setSelected(false);
            }
            // Clears every choose flag and then toggles this row from the icon's selected state.
            // Tapping the ticked row leaves nothing chosen, and tapping another row chooses only
            // that one. A disabled icon fires no click, so expired coupons cannot be picked. The
            // position is the one captured at bind time.
            holder.checkedIcon.setOnClickListener(view -> {
                for (int i = 0; i < coupons.size(); i++) {
                    if (coupons.get(i).isChoose()) {
                        coupons.get(i).setChoose(false);
                    }
                }
                if (view.isSelected()) {
                    view.setSelected(false);
                    coupons.get(position).setChoose(false);
                } else {
                    view.setSelected(true);
                    coupons.get(position).setChoose(true);
                }
                // A full refresh rebinds every row, so the other rows lose their ticks and every
                // listener picks up its current position.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    }
}
