/*
 * Shows one paged list of the user's coupons for a single status passed in the arguments ("NEW",
 * "OLD" or "EXPIRED"). For "NEW" it also shows an input row for redeeming a coupon number.
 * initView builds the adapter, a paging helper that takes loadCoupons as its load callback, and,
 * for "NEW", a one-second countdown driven by a Handler; lazyLoad then calls pagingHelper.refresh.
 * loadCoupons uses one shared observer that replaces the adapter's items on page 0 and appends
 * them on later pages. Countdown ticks lower left_time on those same item objects and trigger a
 * rebind, and onBindViewHolder derives each row's style, usability and countdown text from that
 * data.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.CouponInfoDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.CouponEvent;
import com.ralnotor.bean.request.CouponBindRequest;
import com.ralnotor.bean.response.ClientCouponInfoDto;
import com.ralnotor.bean.response.CouponBindSuccessResponse;
import com.ralnotor.bean.response.CouponResponse;
import com.ralnotor.global.App;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.ui.dialog.FaceAuthDialog;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.customview.LeanTextView;
import com.ralnotor.viewmodel.CouponBindViewModel;
import com.ralnotor.viewmodel.CouponViewModel;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CouponListFragment extends MainActivityLazyFragment {
    /**
     * Set in onCreate from the "key_data" argument and handed to the adapter; "NEW" enables the
     * redeem row, the countdown and the total event, while "OLD" and "EXPIRED" only change row
     * styling.
     */
    private String status;
    /**
     * Created in initView with loadCoupons as its load callback; its getCurrentPage() value of 0
     * is what makes loadCoupons replace rows rather than append them.
     */
    PagingHelper2 pagingHelper;
    private RelativeLayout bottomLayout;

    private FrameLayout emptyLayout;

    private CouponViewModel couponViewModel;
    /**
     * Created on the first loadCoupons call and reused for every later page request, so all pages
     * share one result handler.
     */
    private Observer<ServerBean<CouponResponse>> couponObserver;
    /**
     * Exists only for the "NEW" status; onDestroyView nulls it, which is what stops countDownTask
     * from re-posting itself.
     */
    private Handler countDownHandler;
    private Runnable countDownTask;

    private CouponAdapter adapter;
    /**
     * Holds the list from the most recent successful response that had a body; its size is what
     * loadCoupons reports to pagingHelper.onLoadFinished.
     */
    private List<CouponInfoDtos> couponList;
    private CouponBindViewModel bindViewModel;
    private Observer<ServerBean<CouponBindSuccessResponse>> bindObserver;
    private Button bindButton;
    private EditText couponInput;


    /**
     * Caches every view of one item_coupon row, all looked up once in the constructor, so
     * onBindViewHolder can restyle a recycled row without further lookups.
     */
    private static class CouponViewHolder extends RecyclerView.ViewHolder  {
        private TextView priceText;
        private TextView nameText;
        private TextView countDownText;
        private TextView descText;
        private TextView dateText;
        private TextView instructionsToggle;
        private TextView goUseButton;
        private LinearLayout instructionsLayout;
        private RelativeLayout leftBackground;

        private RelativeLayout rightBackground;

        private LeanTextView topText;
        private TextView priceLabel;
        private TextView discountPriceLabel;
        private TextView instructionsText;

        private TextView leastUseText;
        private ImageView flagImage;
        private LinearLayout countDownLayout;


        private CouponViewHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.coupon_price);
            nameText = itemView.findViewById(R.id.coupon_name);
            descText = itemView.findViewById(R.id.coupon_desc);
            dateText = itemView.findViewById(R.id.coupon_date);
            instructionsToggle = itemView.findViewById(R.id.instructions);
            goUseButton = itemView.findViewById(R.id.go_use);
            instructionsLayout = itemView.findViewById(R.id.instructions_text_layout);
            leftBackground = itemView.findViewById(R.id.counp_bg_l);
            rightBackground = itemView.findViewById(R.id.counp_bg_r);
            topText = itemView.findViewById(R.id.counp_top_txt);
            topText.setmDegrees(45);
            priceLabel = itemView.findViewById(R.id.price_lable);
            discountPriceLabel = itemView.findViewById(R.id.discount_price_lable);
            instructionsText = itemView.findViewById(R.id.instructions_text);
            flagImage = itemView.findViewById(R.id.flag);
            leastUseText = itemView.findViewById(R.id.least_use);
            countDownText = itemView.findViewById(R.id.count_down);
            countDownLayout = itemView.findViewById(R.id.count_down_layout);

        }

    }


    /**
     * Renders coupons for one fixed status; items is the live list that the fragment's countdown
     * mutates, and clicks call back into the fragment for toasts, dialogs and navigation.
     */
    private static class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {
        private final CouponListFragment fragment;
        /**
         * Only ever cleared and refilled with addAll, never reassigned, so the list that
         * getItems() hands to the countdown stays the same object across pages and refreshes.
         */
        private List<CouponInfoDtos> items = new ArrayList<>();
        private boolean expanded;
        private final String status;
        private android.content.res.Resources resources;
        private Date date;
        private SimpleDateFormat dateFormat;

        private CouponAdapter(CouponListFragment fragment,String status ) {
            this.fragment = fragment;
            this.status = status;
            resources = App.getInstance().getResources();
        }

        public List<CouponInfoDtos> getItems() {
            return items;
        }

        /**
         * Adds a page after the existing rows and notifies only the inserted range; a null or
         * empty page is a no-op with no notification. Example: 10 rows plus a page of 5 notifies
         * an insertion of 5 rows at position 10.
         */
        private void appendItems(List<CouponInfoDtos> items) {
            int oldSize = this.items.size();
            int itemSize = items == null ? 0 : items.size();
            if (itemSize <= 0) return;
            this.items.addAll(items);
            this.notifyItemRangeInserted( oldSize, itemSize);
        }

        /**
         * Used for page 0: it clears first so a refresh keeps no stale rows, then notifies a full
         * change even when the new list is null or empty, so the view empties too.
         */
        private void replaceItems(List<CouponInfoDtos> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            this.notifyDataSetChanged();
        }


        /**
         * Styling for used and expired coupons: gray left background, white price texts, a hidden
         * use button and a visible flag image whose picture the caller sets afterwards.
         */
        private void applyGrayStyle(CouponViewHolder viewHolder,CouponInfoDtos itemData){
            viewHolder.rightBackground.setBackgroundResource(R.mipmap.counp_bg_r);
            viewHolder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_gray);
            viewHolder.topText.setBackgroundResource(R.mipmap.counp_top_gray);
            viewHolder.priceLabel.setTextColor(resources.getColor(R.color.white));
            viewHolder.priceText.setTextColor(resources.getColor(R.color.white));
            viewHolder.leastUseText.setTextColor(resources.getColor(R.color.white));
            viewHolder.goUseButton.setVisibility(View.GONE);
            viewHolder.flagImage.setVisibility(View.VISIBLE);
            String type = itemData.getCoupon_batch_type();
            if(!TextUtils.isEmpty(type)){
                // DISCOUNT shows the discount label in place of the price label, the same swap
                // applyTypeStyle makes for that type.
                if("DISCOUNT".equals(type)){
                    viewHolder.discountPriceLabel.setVisibility(View.VISIBLE);
                    viewHolder.priceLabel.setVisibility(View.GONE);
                }else {
                    viewHolder.discountPriceLabel.setVisibility(View.GONE);
                    viewHolder.priceLabel.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Inflates with attachToRoot false, so RecyclerView attaches the row itself while the
         * parent's layout params still apply.
         */
        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
            return new CouponViewHolder(itemView);
        }

        /**
         * Styling for "NEW" coupons: each of the four batch types picks its own top image, left
         * background and use-button outline and text color, and only DISCOUNT swaps the price
         * label for the discount label. The text colors after the switch are set on every bind
         * because holders are recycled from rows that may have had other styles.
         */
        private void applyTypeStyle(CouponViewHolder viewHolder,CouponInfoDtos itemData){
            String type = itemData.getCoupon_batch_type();
            viewHolder.rightBackground.setBackgroundResource(R.mipmap.counp_bg_r);
            switch (type){
                case "COMPENSATE":
                    viewHolder.topText.setBackgroundResource(R.mipmap.counp_top_blue);
                    viewHolder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_blue);
                    viewHolder.goUseButton.setBackgroundResource(R.drawable.shape_stroke_4d92e7_12);
                    viewHolder.goUseButton.setTextColor(resources.getColor(R.color.color_4d92e7));
                    viewHolder.discountPriceLabel.setVisibility(View.GONE);
                    viewHolder.priceLabel.setVisibility(View.VISIBLE);
                    break;
                case "FULL_SUBTRACT":
                    viewHolder.topText.setBackgroundResource(R.mipmap.counp_top_orange);
                    viewHolder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_orange);
                    viewHolder.goUseButton.setBackgroundResource(R.drawable.shape_stroke_f98a08_12);
                    viewHolder.goUseButton.setTextColor(resources.getColor(R.color.color_f98a08));
                    viewHolder.discountPriceLabel.setVisibility(View.GONE);
                    viewHolder.priceLabel.setVisibility(View.VISIBLE);
                    break;
                case "VOUCHER":
                    viewHolder.topText.setBackgroundResource(R.mipmap.counp_top_green);
                    viewHolder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_green);
                    viewHolder.goUseButton.setBackgroundResource(R.drawable.shape_stroke_24bd90_12);
                    viewHolder.goUseButton.setTextColor(resources.getColor(R.color.color_24bd90));
                    viewHolder.discountPriceLabel.setVisibility(View.GONE);
                    viewHolder.priceLabel.setVisibility(View.VISIBLE);
                    break;
                case "DISCOUNT":
                    viewHolder.topText.setBackgroundResource(R.mipmap.counp_top_red);
                    viewHolder.leftBackground.setBackgroundResource(R.mipmap.counp_bg_l_red);
                    viewHolder.goUseButton.setBackgroundResource(R.drawable.shape_stroke_ff4166_12);
                    viewHolder.goUseButton.setTextColor(resources.getColor(R.color.color_ff4166));
                    viewHolder.discountPriceLabel.setVisibility(View.VISIBLE);
                    viewHolder.priceLabel.setVisibility(View.GONE);
                    break;
            }

            viewHolder.priceLabel.setTextColor(resources.getColor(R.color.white));
            viewHolder.priceText.setTextColor(resources.getColor(R.color.white));
            viewHolder.nameText.setTextColor(resources.getColor(R.color.mine_text_color));
            viewHolder.descText.setTextColor(resources.getColor(R.color.mine_text_color));
            viewHolder.dateText.setTextColor(resources.getColor(R.color.mine_text_color));
            viewHolder.instructionsToggle.setTextColor(resources.getColor(R.color.mine_text_lable_color));
            viewHolder.instructionsText.setTextColor(resources.getColor(R.color.mine_text_lable_color));
            viewHolder.leastUseText.setTextColor(resources.getColor(R.color.white));
            viewHolder.goUseButton.setVisibility(View.VISIBLE);
            viewHolder.flagImage.setVisibility(View.GONE);

            // Reads the flag as it stands before onBindViewHolder's countdown step updates it
            // further down, so a change in usability shows on the following bind, which the
            // one-second tick supplies. A disabled button also gets the gray outline and text,
            // overriding the type color set above.
            if (itemData.isCanUse()){
                viewHolder.goUseButton.setEnabled(true);
            }else {
                viewHolder.goUseButton.setEnabled(false);
                viewHolder.goUseButton.setBackgroundResource(R.drawable.shape_stroke_d2d2d2_12);
                viewHolder.goUseButton.setTextColor(resources.getColor(R.color.color_d2d2d2));
            }

        }




        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder viewHolder, int position) {
            // Styles by status first, then fills in the content; OLD and EXPIRED share the gray
            // style and differ only in the flag image.
            CouponInfoDtos itemData = items.get(position);

            switch (status){
                case "NEW":
                    applyTypeStyle(viewHolder,itemData);
                    break;
                case "OLD":
                    applyGrayStyle(viewHolder,itemData);
                    viewHolder.flagImage.setImageResource(R.mipmap.yishiyy);
                    break;
                case "EXPIRED":
                    applyGrayStyle(viewHolder,itemData);
                    viewHolder.flagImage.setImageResource(R.mipmap.yiguoqi);
                    break;
            }

            // The expand flag lives on the item data rather than the holder, so expansion survives
            // recycling and the click listener below starts from the same state.
            if (itemData.isExpand()) {
                Drawable drawable = resources.getDrawable(R.mipmap.jiantou_hui_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.instructionsToggle.setCompoundDrawables(null,null,drawable,null);
                viewHolder.instructionsLayout.setVisibility(View.VISIBLE);
            } else {
                Drawable drawable =  resources.getDrawable(R.mipmap.jiantou_hui_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.instructionsToggle.setCompoundDrawables(null,null,drawable,null);

                viewHolder.instructionsLayout.setVisibility(View.GONE);
            }

            String value = itemData.getTotal_value();

            // Effect time type 0: show a countdown instead of the validity date
            if ("NEW".equals(this.status) && itemData.getEffect_time_type() == 0){
                viewHolder.countDownLayout.setVisibility(View.VISIBLE);
                viewHolder.dateText.setVisibility(View.GONE);
                // Left time is in milliseconds and must exceed one second for the coupon to count
                // as usable. The countdown tick stops decrementing at that same 1000 ms limit, so
                // a coupon ends unusable showing "00:00:00"; for example, 1500 becomes 500 after
                // one tick and then stays there.
                long leftTime = itemData.getLeft_time();
                if (leftTime > 1000){
                    itemData.setCanUse(true);
                    // Hours are not wrapped at 24, so the hour field counts total hours. Example:
                    // 3,723,500 ms gives 3723 s, hour 1, m 2, s 3, shown as "01:02:03", while
                    // 90,000,000 ms shows "25:00:00".
                    long itemSecond = leftTime / 1000;
                    long hour = itemSecond / 60 / 60;
                    long day = hour / 24;
                    long hourOfDay = hour % 24;
                    long m = itemSecond / 60 % 60;
                    long s = itemSecond % 60;
                    viewHolder.countDownText.setText((hour < 10 ? "0" + hour:hour)+":"+ (m < 10 ? "0" + m:m)+":" + (s < 10 ? "0" + s:s));
                }else {
                    itemData.setCanUse(false);
                    viewHolder.countDownText.setText("00:00:00");
                }

            }else {
                // Coupons with any other effect time type, or with any status other than NEW,
                // count as usable and show the effect_time text instead of a countdown.
                itemData.setCanUse(true);
                viewHolder.countDownLayout.setVisibility(View.GONE);
                viewHolder.dateText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(itemData.getEffect_time())){
                    viewHolder.dateText.setText("");
                }else {
                    viewHolder.dateText.setText(itemData.getEffect_time());
                }
            }

            if (TextUtils.isEmpty(itemData.getBrand_name())) {
                viewHolder.topText.setVisibility(View.GONE);
            } else {
                viewHolder.topText.setVisibility(View.VISIBLE);
                viewHolder.topText.setText(itemData.getBrand_name());
            }
            // Shrinks the price font as the value string grows so it fits the left panel: 5 or
            // more characters use 23sp, 4 use 30sp, 3 use 40sp, and 1 or 2 use 60sp, with only a
            // single character forced to center. Example: "1000" renders at 30sp, centered.
            if (!TextUtils.isEmpty(value)) {
                if (value.length() > 4){
                    viewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
                    viewHolder.priceText.setGravity(Gravity.CENTER);

                }else if (value.length() > 3){
                    viewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                    viewHolder.priceText.setGravity(Gravity.CENTER);

                }else if (value.length() > 2){
                    viewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
                    viewHolder.priceText.setGravity(Gravity.CENTER);

                }else {
                    if (value.length() == 1){
                        viewHolder.priceText.setGravity(Gravity.CENTER);
                    }
                    viewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,60);
                }
                viewHolder.priceText.setText(value);
            }
            String desc = itemData.getCoupon_description();
            if (!TextUtils.isEmpty(desc)) {
                viewHolder.descText.setText(desc);
            }

            // Joins the usage lines and puts a newline after each one, so ["a", "b"] becomes
            // "a\nb\n"; a null or empty list sets empty text.
            String instructions = "";
            List<String> list = itemData.getUse_description();
            if (list != null && !list.isEmpty()) {
                for (String s : list) {
                    instructions = instructions + s + "\n";
                }
            }
            viewHolder.instructionsText.setText(instructions);

            if (!TextUtils.isEmpty(itemData.getCoupon_name())) {
                viewHolder.nameText.setText(itemData.getCoupon_name());
            }

            // The value "0" shows a fixed label; any other non-empty value is placed inside a
            // fixed phrase around the amount.
            if (!TextUtils.isEmpty(itemData.getLeast_use_total())) {
                if ("0".equals(itemData.getLeast_use_total())){
                    viewHolder.leastUseText.setText("无门槛");
                }else {
                    viewHolder.leastUseText.setText("满" + itemData.getLeast_use_total() + "元可用");
                }

            }

            // Flips the item's flag and redraws only this holder's arrow and panel without
            // notifying the adapter; the flag on the data keeps later binds consistent.
            viewHolder.instructionsToggle.setOnClickListener(v -> {
                itemData.setExpand(!itemData.isExpand());
                if (itemData.isExpand()) {
                    Drawable drawable = resources.getDrawable(R.mipmap.jiantou_hui_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.instructionsToggle.setCompoundDrawables(null,null,drawable,null);
                    viewHolder.instructionsLayout.setVisibility(View.VISIBLE);
                } else {
                    Drawable drawable = resources.getDrawable(R.mipmap.jiantou_hui_down);

                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.instructionsToggle.setCompoundDrawables(null,null,drawable,null);
                    viewHolder.instructionsLayout.setVisibility(View.GONE);
                }


            });

            // Effect time type 3 stops here with a toast, before any service routing. RENT and
            // PREPAY require face verification from UserManager and otherwise show a
            // FaceAuthDialog on the activity's fragment manager. STORE opens the businessHome
            // RNFragment page with no verification check.
            viewHolder.goUseButton.setOnClickListener(v -> {
                    if (itemData.getEffect_time_type() == 3){
                        ToastHelper.getInstance(fragment.getContext()).show(fragment.getContext(),"未到使用日期");
                        return;
                    }
                boolean accountCertified = UserManager.getInstance().isFaceVerified();
                switch (itemData.getCoupon_batch_service()){
                    case "RENT":
                        viewHolder.goUseButton.setEnabled(true);
                        if (accountCertified) {
                            fragment.openBill();
                        } else {
                            FaceAuthDialog.newInstance().show(fragment.getActivity().getFragmentManager(), "FaceAuthDialog");
                        }
                        break;
                    case "PREPAY":
                        viewHolder.goUseButton.setEnabled(true);
                        if (accountCertified) {
                            fragment.openRecharge();
                        } else {
                            FaceAuthDialog.newInstance().show(fragment.getActivity().getFragmentManager(), "FaceAuthDialog");
                        }
                        break;
                    case "STORE":
                        Bundle bundle = RNBundleBuilder.build("businessHome","BusinessHomePage",(Map) null);
                        fragment.addFragment(RNFragment.newInstance(fragment.getActivity(),bundle));
                        viewHolder.goUseButton.setEnabled(true);
                        break;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


    /**
     * Ticks once a second on the main thread by re-posting countDownTask after each run. Ticking
     * stops when onDestroyView nulls the handler, since the next check then fails. An empty list
     * skips the update but still re-posts, so ticking resumes once items arrive.
     */
    private void startCountDown() {
        Runnable countDownRunnable = new Runnable() {
            @Override
            public void run() {
                if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                    if (countDownHandler != null && countDownTask != null) {
                        countDownHandler.postDelayed(countDownTask, 1000);
                    }
                    return;
                }
                // Decrements in place on the adapter's own item objects, so the next bind reads
                // the new left_time; items at 1000 ms or less are left untouched.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    CouponInfoDtos data = adapter.getItems().get(i);
                    if (data.getLeft_time() > 1000) {
                        data.setLeft_time(data.getLeft_time() - 1000);

                        adapter.getItems().set(i, data);
                    }
                }
                // The payload goes to RecyclerView, whose default payload bind calls the
                // two-argument onBindViewHolder because this adapter does not override the payload
                // variant. So every row rebinds fully once a second.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), R.id.count_down);
                if (countDownHandler != null && countDownTask != null) {
                    countDownHandler.postDelayed(countDownTask, 1000);
                }

            }
        };
        // Stored before the first post because the runnable re-posts itself through this field,
        // and onDestroyView removes it through the same field.
        this.countDownTask = countDownRunnable;
        if (countDownHandler != null && countDownRunnable != null) {
            countDownHandler.postDelayed(countDownRunnable, 1000);
        }
    }

    /**
     * Creates the view model and one success observer on the first tap and reuses them afterwards.
     * A successful redeem shows a toast and refreshes the list 1.5 s later through a new Handler.
     * Before sending the typed number, the button state is recomputed from the input text with the
     * same rule the TextWatcher uses.
     */
    private void bindCoupon(){
        if (bindViewModel == null) {
            bindViewModel = ViewModelProviders.of(this).get(CouponBindViewModel.class);
            bindObserver = bean -> {
                CouponBindSuccessResponse data = ServerBean.safeGetBizResponse(bean);
                if (ServerBean.isSuccessful(bean)) {
                    ToastHelper.getInstance(getContext()).show(getContext(),"兑换成功");
                    Handler handler = new Handler();
                    handler.postDelayed(() -> pagingHelper.refresh(),1500);
                }
            };
        }
        String number = couponInput.getText().toString();
        if (number.length() > 0) {
            bindButton.setEnabled(true);
            bindButton.setBackgroundResource(R.color.green_18b178);
        } else {
            bindButton.setEnabled(false);
            bindButton.setBackgroundResource(R.color.color_D2D2D2);
        }
        CouponBindRequest request = new CouponBindRequest();
        request.setCoupon_number(number);
        bindViewModel.bindCoupon(request).observe(this, bindObserver);
    }

    @Override
    protected void lazyLoad() {
        // Loads only for signed-in accounts that are not company accounts, the same condition
        // loadCoupons checks again before each page.
        if (UserManager.getInstance().getUserInfo() != null && !"COMAPNY_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())){
            pagingHelper.refresh();
        }
    }

    /**
     * Reached from the adapter's RENT use button once face verification has passed.
     */
    public void openBill() {
        addFragment(new BillFragment());
    }

    /**
     * Reached from the adapter's PREPAY use button once face verification has passed; the recharge
     * page is created with a null argument.
     */
    public void openRecharge() {
        addFragment(RechargeFragment.newInstance(null));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start, arguments without "key_data", or with an empty value, throw here so
        // the fragment fails at creation rather than later. On recreation the status is read
        // again from the retained arguments.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                throw new NullPointerException();
            }
            this.status = arguments.getString("key_data");
            if (TextUtils.isEmpty(this.status)) {
                throw new NullPointerException();
            }
        } else if (getArguments() != null) {
            this.status = getArguments().getString("key_data");
        }


    }


    @Override
    public void onDestroyView() {
        // Only "NEW" ever creates the handler. Removing the callbacks and then nulling the handler
        // means a tick already running sees null and posts nothing further.
        if ("NEW".equals(this.status)) {
            if (countDownHandler != null && countDownTask != null) {
                countDownHandler.removeCallbacks(countDownTask);
                countDownHandler.removeCallbacksAndMessages(null);
                countDownHandler = null;

            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Ends the analytics page begun in onResume, but skips that call while the fragment is
        // hidden.
        if (!isHidden()){
            TCAgent.onPageEnd(getActivity().getApplicationContext(),getString(R.string.td_youhuiquan));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page on each resume, paired with the end call in onPause.
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_youhuiquan));
    }



    /**
     * Stores the status under "key_data"; onCreate throws if it is missing or empty, and the
     * adapter recognises "NEW", "OLD" and "EXPIRED".
     */
    public static Fragment newInstance(String status) {

        Bundle args = new Bundle();
        args.putString("key_data", status);
        Fragment fragment = new CouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recNewCoupon = view.findViewById(R.id.recycler_view);
        // The adapter takes status, so this relies on onCreate having set it before the view is
        // built.
        recNewCoupon.setAdapter(adapter = new CouponAdapter(this,status));
        recNewCoupon.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyLayout = view.findViewById(R.id.empty_layout);

        couponInput = view.findViewById(R.id.please_input_coupon_num);
        // The watcher reads bindButton, which is assigned a few lines below; this works because
        // the watcher fires only on later text changes.
        couponInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables redeem only for non-empty input, with a green background when enabled
                // and gray when not.
                if (s.toString().length() > 0){
                    bindButton.setEnabled(true);
                    bindButton.setBackgroundResource(R.color.green_18b178);
                }else {
                    bindButton.setEnabled(false);
                    bindButton.setBackgroundResource(R.color.color_D2D2D2);
                }
            }
        });
        bindButton = view.findViewById(R.id.bind);
        bindButton.setOnClickListener(v -> bindCoupon());

        bottomLayout = view.findViewById(R.id.buttom_layout);
        // Only "NEW" shows the redeem row at the bottom; every other status hides it.
        switch (this.status){
            case "NEW":
                bottomLayout.setVisibility(View.VISIBLE);
                break;
                default:
                    bottomLayout.setVisibility(View.GONE);
        }
        pagingHelper = new PagingHelper2(recNewCoupon, this::loadCoupons, true, 0);
        // Company accounts never load coupons, so the redeem row is hidden and the empty view is
        // shown up front.
        if (UserManager.getInstance().getUserInfo() != null && "COMAPNY_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())) {
            bottomLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The countdown runs only for "NEW", the only status whose rows can show a countdown.
        if ("NEW".equals(this.status)) {
            countDownHandler = new Handler();
            startCountDown();
        }

    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_list;
    }

    /**
     * Builds a dialog that summarises a redeemed coupon; a null dto shows nothing. Each text is
     * set only when its value is present, the date line needs both start and end times, and the
     * flag image depends on whether the service is RENT.
     */
    private void showBindSuccessDialog(ClientCouponInfoDto dto){
        if (dto == null){
            return;
        }
        Context context = getContext();
        final Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        View view = View.inflate(context, R.layout.dialog_coupon_bind_success, null);
        final TextView price = view.findViewById(R.id.coupon_price);
        final TextView name = view.findViewById(R.id.coupon_name);
        final TextView date = view.findViewById(R.id.coupon_date);
        final TextView desc = view.findViewById(R.id.coupon_desc);
        TextView leastUse = view.findViewById(R.id.least_use);
        ImageView flag = view.findViewById(R.id.lanshuidd);

        if ("RENT".equals(dto.getCoupon_batch_service())){
            flag.setImageResource(R.mipmap.fangfei_bai);
        }else {
            flag.setImageResource(R.mipmap.baisesd);
        }
        String least = dto.getLeast_use_total();
        if (!TextUtils.isEmpty(least)){
            leastUse.setText("（满" + least+ "元可用）");
        }
        ImageView cancle = view.findViewById(R.id.cancle);
        String vuleStr = dto.getTotal_value();
        if (!TextUtils.isEmpty(vuleStr)) {
            price.setText(vuleStr);

        }
        Long startTime = dto.getStart_time();
        Long endTime = dto.getEnd_time();
        if (startTime != null && endTime!= null){
            date.setText(DateUtils.formatPeriod(startTime,endTime));

        }

        String desString = dto.getCoupon_description();
        if (!TextUtils.isEmpty(desString)) {
            desc.setText(desString);

        }

        String couponName = dto.getCoupon_name();
        if (!TextUtils.isEmpty(couponName)) {
            name.setText(couponName);
        }

        cancle.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Sizes the dialog from the screen with integer division: 9/10 of the width and 19/45 of
        // the height. For example, 1080 x 1920 gives 972 x 810.
        lp.width = windowManager.getDefaultDisplay().getWidth() * 9 / 10;
        lp.height = windowManager.getDefaultDisplay().getHeight() * 19 / 45;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
    }



    /**
     * Page loader handed to pagingHelper; it returns early when user info is missing or the
     * account is a company account. The view model and observer are made once, and each call
     * observes the LiveData for this page, size and status with that shared observer, bound to
     * this fragment's lifecycle.
     */
    private void loadCoupons(int pageNumber, int pageSize) {
        if (UserManager.getInstance().getUserInfo() == null || "COMAPNY_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())) return;
        if (couponViewModel == null) {
            couponViewModel = ViewModelProviders.of(this).get(CouponViewModel.class);
            couponObserver = serverBean -> {
                if (ServerBean.isSuccessful(serverBean)) {
                    CouponResponse response = ServerBean.safeGetBizResponse(serverBean);
                    if (response != null) {
                        // Only the NEW list posts the server total, as a CouponEvent on the
                        // default EventBus.
                        if ("NEW".equals(status)){
                            CouponEvent event = new CouponEvent();
                            event.setTotal(response.getTotal());
                            EventBus.getDefault().post(event);
                        }

                        couponList = response.getCoupon_info_dtos();
                        // Page 0 replaces the rows and switches the empty view on or off; later
                        // pages append rows and leave the empty view as it is.
                        if (pagingHelper.getCurrentPage() == 0) {
                            adapter.replaceItems(couponList);
                            if (couponList == null || couponList.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (emptyLayout.getVisibility() != View.GONE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.appendItems(couponList);
                        }
                    } else {
                        // A successful reply without a body shows the empty view only when this is
                        // page 0.
                        if (pagingHelper.getCurrentPage() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Reports how many items this page held; a null list counts as 0.
                    pagingHelper.onLoadFinished(serverBean, couponList != null ? couponList.size() : 0);
                } else {
                    // A failed reply shows the empty view on page 0 and leaves existing rows
                    // untouched on later pages.
                    if (pagingHelper.getCurrentPage() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        couponViewModel.getCouponList( pageNumber, pageSize,status).observe(this, couponObserver);
    }
}
