/*
 * Shows the outcome of a payment and sends the user back once they confirm. The pay flag, amount
 * and return flag are written into the arguments by newInstance and read back in onCreate. Those
 * three values then pick the layout and drive initView. On a success with returnToCaller set and
 * recommendations enabled, the page also loads two extra sections: a product grid and a list of
 * promotional banners, each fed by a LiveData from a view model. Tapping the back or confirm
 * button after a success notifies other fragments to refresh before this fragment closes.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.HomePageActivity;
import com.ralnotor.bean.ProductModels;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.ActivitiesResponse;
import com.ralnotor.bean.response.ProductRecommendResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.adapter.YouLoveAdapter;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.widget.RoundImageView;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeResultFragment extends MainActivityLazyFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back;
     * KEY_SUCCESS3 carries returnToCaller.
     */
    private static final String KEY_SUCCESS = "key_data";
    private static final String KEY_SUCCESS3 = "key_data3";
    private static final String KEY_AMOUNT = "key_data_second";
    /**
     * Filled from the arguments in onCreate; getLayoutId and initView read these fields, so both
     * rely on being called after onCreate.
     */
    private boolean paySuccess;
    private String amount;

    private LinearLayout btoImageLayout;
    private LinearLayout youMightLikeLayout;
    private RecyclerView loveRecyclerView;
    private YouLoveAdapter youLoveAdapter;

    /**
     * Together with paySuccess and the recommendation switch, decides whether the extended layout
     * is used; it also picks the success button label.
     */
    private boolean returnToCaller;
    private BannerAdapter bannerAdapter;
    private RecyclerView adRecyclerView;

    /**
     * paySuccess is unboxed when it is put into the bundle, so it has to be non-null, as its
     * annotation states.
     */
    public static Fragment newInstance(
            @NonNull Boolean paySuccess,
            String amount,boolean returnToCaller
            ) {
        RechargeResultFragment rechargeResultFragment = new RechargeResultFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SUCCESS, paySuccess);
        args.putString(KEY_AMOUNT, amount);
        args.putBoolean(KEY_SUCCESS3, returnToCaller);
        rechargeResultFragment.setArguments(args);
        return rechargeResultFragment;
    }

    @Override
    protected int getLayoutId() {
        // This must stay identical to the check in initView, because the recommendation and banner
        // views looked up there exist only in this layout.
        if (returnToCaller && paySuccess && UserManager.getInstance().isRecommendEnabled()) {
            return R.layout.fragment_recharge_result_include_you_love;
        }
        return R.layout.fragment_recharge_result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing arguments bundle fails at once, so the fragment has to be created through
        // newInstance.
        if (bundle == null) {
            throw new NullPointerException();
        }
        paySuccess = bundle.getBoolean(KEY_SUCCESS);
        amount = bundle.getString(KEY_AMOUNT);
        returnToCaller = bundle.getBoolean(KEY_SUCCESS3);
    }

    @Override
    public void onDestroyView() {
        // Clears the recharge amount held by UserManager each time the view is torn down, before
        // the base class cleans up.
        UserManager.getInstance().setRechargeAmount("");
        super.onDestroyView();
    }

    private void initYouLoveViews(View mRootView) {
        youMightLikeLayout = (LinearLayout) mRootView.findViewById(R.id.you_maight_like_layout);
        btoImageLayout = mRootView.findViewById(R.id.bto_img);
        try{
            // The cast needs a LinearLayout parent and the view must exist; any exception is
            // swallowed and the image keeps its XML size. Example: a 1080-pixel-wide screen gives
            // a height of 1080 * 268 / 750 = 385 after integer division.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btoImageLayout.getLayoutParams();
            params.width = ClickGuard.getScreenWidth(getContext());
            params.height = ClickGuard.getScreenWidth(getContext()) * 268 / 750;
            btoImageLayout.setLayoutParams(params);
        }catch (Exception e){}
        loveRecyclerView = (RecyclerView) mRootView.findViewById(R.id.love_recyclerView);
        // Two-column vertical staggered grid, so product cards of different heights pack tightly.
        loveRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));//创建并设置Layoutmanager
        youLoveAdapter = new YouLoveAdapter(getContext(),this);
        loveRecyclerView.setAdapter(youLoveAdapter);//设置adapter
        // The "more" link opens the business home page through openBusinessHome.
        mRootView.findViewById(R.id.more).setOnClickListener(view -> openBusinessHome());
    }


    @Override
    protected void initView(View mRootView) {
        TextView title = mRootView.findViewById(R.id.title);
        ImageView statusImage = mRootView.findViewById(R.id.recharge_status_image);
        TextView statusText = mRootView.findViewById(R.id.recharge_status_text);
        TextView sucessValue = mRootView.findViewById(R.id.success_recharge_value);
        TextView digoButton = mRootView.findViewById(R.id.complete);

        // Views and adapters are set up before the two loads start, so the observer callbacks find
        // youLoveAdapter, bannerAdapter and their containers ready.
        if (returnToCaller && paySuccess && UserManager.getInstance().isRecommendEnabled()) {
            initYouLoveViews(mRootView);
            initAdRecyclerView(mRootView);
             loadRecommendedProducts();//加载 热门推荐
            loadUtilityActivities();//加载 广告活动
        }

        View failLayout = mRootView.findViewById(R.id.fail_layout);

        title.setText("支付");

        // Success shows a back label when returning to the caller and a done label otherwise;
        // failure shows a pay-again label and reveals the failure layout.
        if (paySuccess) {
            if (returnToCaller) {
                digoButton.setText("返回");
            } else {
                digoButton.setText("完成");
            }
            statusText.setText("支付成功");
            failLayout.setVisibility(View.GONE);
            // Adds a yuan sign only if the amount has neither the half-width nor the full-width
            // form. For example, "50" becomes "¥50", while "￥50" is shown unchanged.
            if (amount.contains("¥") || amount.contains("￥")) {
                sucessValue.setText(amount);
            } else {
                sucessValue.setText("¥" + amount);
            }

            statusImage.setImageResource(R.mipmap.bm_recharge_success);
        } else {
            digoButton.setText("重新支付");
            statusText.setText("支付失败");
            failLayout.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.mipmap.bm_recharge_fail);
        }
        // One listener serves both the top back button and the bottom button, so either one closes
        // the page the same way.
        View.OnClickListener listener=v -> {
            switch (v.getId()) {
                case R.id.complete:
                case R.id.back:
                    // The refresh notifications go out before closeFragment, so RechargeFragment,
                    // MyFixListDetailFragment, SelfServiceWaterRecharge and bill-list subscribers
                    // on the default EventBus are already told to reload when the user returns to
                    // them.
                    if (paySuccess) {
                        //需要刷新数据
                        ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(RechargeFragment.class.getCanonicalName(), new RefreshEvent());
                        RefeshEvent refeshEvent = new RefeshEvent();
                        refeshEvent.setType("UPDATE_BILL_LIST");
                        EventBus.getDefault().post(refeshEvent);

                        ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(MyFixListDetailFragment.class.getCanonicalName(), new RefreshEvent());
                        ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(SelfServiceWaterRecharge.class.getCanonicalName(), new RefreshEvent());
                    }
                    closeFragment();
                    break;
            }
        };
        mRootView.findViewById(R.id.back).setOnClickListener(listener);
        digoButton.setOnClickListener(listener);
    }

    /**
     * Left empty because all loading starts from initView.
     */
    @Override
    protected void lazyLoad() {
    }


    private void openBusinessHome() {
        // Records an analytics event through TCAgent, then pushes an RNFragment built from the
        // "businessHome" and "BusinessHomePage" names.
        TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_baokuanshangchneg_pay_result));
        Bundle bundle = RNBundleBuilder.build("businessHome", "BusinessHomePage", null);
        addFragment(RNFragment.newInstance(getActivity(), bundle));
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView imageView;

        private BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (RoundImageView) itemView.findViewById(R.id.img);
        }
    }


    /**
     * Keeps its own list of banners and uses the fragment for screen width, Glide's lifecycle and
     * for opening pages on a click.
     */
    private static class BannerAdapter extends RecyclerView.Adapter<RechargeResultFragment.BannerViewHolder> {
        private final RechargeResultFragment fragment;
        private final RequestOptions requestOptions;
        private final ArrayList<HomePageActivity> banners;

        private BannerAdapter(RechargeResultFragment fragment) {
            this.fragment = fragment;
            requestOptions = new RequestOptions()
                    .placeholder(R.color.line_dddddd);
            banners = new ArrayList<>();
        }

        /**
         * Replaces all content; a null or empty list leaves the adapter empty, and a full redraw
         * follows either way.
         */
        private void setBanners(List<HomePageActivity> banners) {
            this.banners.clear();
            if (banners != null && !banners.isEmpty()) {
                this.banners.addAll(banners);
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public RechargeResultFragment.BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_banner_layout, parent, false);
            return new RechargeResultFragment.BannerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RechargeResultFragment.BannerViewHolder holder, int position) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setRoundRadius(10f);
            // Sizes each banner from the screen width on every bind. On a 1080-pixel screen this
            // gives 1080 * 335 / 375 = 964 wide and 1080 * 80 / 375 = 230 high.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = ClickGuard.getScreenWidth(fragment.getContext()) * 335 / 375;
            params.height = ClickGuard.getScreenWidth(fragment.getContext()) * 80 / 375;
            holder.imageView.setLayoutParams(params);
            HomePageActivity activity = banners.get(position);
            if (activity != null) {
                String imageUrl = activity.getImageUrl();
                // Binding Glide to the fragment stops the load when the fragment goes away; the
                // grey placeholder shows until the image arrives.
                Glide.with(fragment)
                        .load(imageUrl)
                        .apply(requestOptions)
                        .into(holder.imageView);
                activity.getId();
                String title = activity.getTitle();
                // The listener is set or cleared on every bind, because recycled holders would
                // otherwise keep a click target from an earlier banner.
                if (!TextUtils.isEmpty(activity.getSharing_links())) {
                    holder.imageView.setOnClickListener(view -> {
                        // Drops taps that come too quickly after an earlier one, so the web page
                        // is not pushed twice.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        String url = activity.getSharing_links();
                        if (!TextUtils.isEmpty(url)) {
                            fragment.addFragment(
                                    ClearFixWebViewFragment.newInstance(url, title)
                            );
                        }
                    });
                } else {
                    holder.imageView.setOnClickListener(null);
                }
            } else {
                // A null entry shows only the placeholder colour and takes no taps.
                holder.imageView.setImageResource(R.color.line_dddddd);
                holder.imageView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return banners == null ? 0 : banners.size();
        }
    }

    private void initAdRecyclerView(View mRootView) {
        adRecyclerView = (RecyclerView) mRootView.findViewById(R.id.ad_recyclerview);
        // A plain vertical list, with one banner per row.
        adRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bannerAdapter = new RechargeResultFragment.BannerAdapter(this);
        adRecyclerView.setAdapter(bannerAdapter);
    }


    private void loadUtilityActivities() {
        // The view model is scoped to this fragment, and the "UTILITIES" category selects which
        // activities are requested.
        ViewModelProviders.of(this).get(ActivitiesViewModel.class)
                .getActivities("UTILITIES")
                .observe(this, bannersBean -> {
                    ActivitiesResponse response = ServerBean.safeGetBizResponse(bannersBean);
                    if (response != null) {
                        List<HomePageActivity> list = response.getList();
                        if (list != null && !list.isEmpty()) {
                            adRecyclerView.setVisibility(View.VISIBLE);
                            List<HomePageActivity> posterBanners = new ArrayList<>();
                            List<HomePageActivity> topBanners = new ArrayList<>();
                            // Null entries are skipped. Only entries with top equal to 1 and
                            // status "ONLINE" are collected for the adapter; top entries with any
                            // other status are dropped.
                            for (HomePageActivity data : list) {
                                if (data == null) {
                                    continue;
                                }
                                if (data.getTop() == 1) {
                                    if ("ONLINE".equals(data.getStatus())) {
                                        topBanners.add(data);
                                    }
                                } else {
                                    posterBanners.add(data);
                                }
                            }
                            // If no entry qualifies, setBanners is not called and the list stays
                            // visible with whatever the adapter held before, which is empty on the
                            // first delivery.
                            if (topBanners.size() > 0) {
                                bannerAdapter.setBanners(topBanners);
                            }
                        } else {
                            adRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        adRecyclerView.setVisibility(View.GONE);
                    }
                });
    }

    private void loadRecommendedProducts() {
        // Uses the activity as the view model scope, so this instance is shared with other
        // fragments of the same activity, while the observer follows this fragment's lifecycle.
        ViewModelProviders.of(getActivity())
                .get(ActivitiesViewModel.class)
                .getRecommendProduct().observe(this, bannersBean -> {
            // A failed call, a missing body or an empty product list each hide the whole
            // recommendation section.
            if (ServerBean.isSuccessful(bannersBean)) {
                ProductRecommendResponse response = ServerBean.safeGetBizResponse(bannersBean);
                if (response != null) {
                    List<ProductModels> products = response.getProduct_models();
                    if (products != null && !products.isEmpty()) {
                        youMightLikeLayout.setVisibility(View.VISIBLE);
                        youLoveAdapter.replaceProducts(products);
                    } else {
                        youMightLikeLayout.setVisibility(View.GONE);
                    }
                } else {
                    youMightLikeLayout.setVisibility(View.GONE);
                }
            } else {
                youMightLikeLayout.setVisibility(View.GONE);
            }
        });
    }
}
