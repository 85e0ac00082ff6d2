/*
 * Shows a leased room's cumulative electricity and water totals, plus hot water and an extra
 * charge when the server flags them. Tapping a row opens NoSmartDeviceLifeHistoryFragment for that
 * charge type. onCreate reads the room id, initView binds the rows and click targets, and lazyLoad
 * runs loadConsumeSummary. That method requests one WATER record page and takes every total, the
 * extra charge name and both show flags from that single response. The extra charge name is kept
 * in extraElectricType for the later click. A two-column product recommendation list, set up by
 * initRecommendations and filled by loadRecommendations, stays hidden unless the server returns
 * products. Page start and end events go to TCAgent in onResume and onPause.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ProductModels;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.NoSmartDeviceRecordResponse;
import com.ralnotor.bean.response.ProductRecommendResponse;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.view.adapter.YouLoveAdapter;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.ralnotor.viewmodel.FeeDetailViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Map;

public class NoSmartDeviceRecordFragment extends MainActivityLazyFragment implements View.OnClickListener {

    private LinearLayout likeLayout;
    private RecyclerView likeRecyclerView;
    private YouLoveAdapter likeAdapter;
    private RelativeLayout hotWaterLayout;
    private RelativeLayout otherLayout;
    private TextView powerValue;
    private TextView waterValue;
    private TextView hotWaterValue;
    private TextView otherValue;
    private TextView otherLabel;
    /**
     * Null until the first successful summary arrives. It is then passed as the label of the
     * EXTRA_ELECTRIC history, where a null label reads back as the default 物业费.
     */
    private String extraElectricType;
    private Long leaseRoomId;

    /**
     * The id is unboxed into putLong, so the arguments always hold a primitive value under
     * key_data.
     */
    public static NoSmartDeviceRecordFragment newInstance(Long leaseRoomId) {
        NoSmartDeviceRecordFragment fragment = new NoSmartDeviceRecordFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("key_data", leaseRoomId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_smart_device_record;
    }

    @Override
    protected void initView(View view) {
        TextView titleTxt = view.findViewById(R.id.title);
        titleTxt.setText("费用记录");

        // The hot water and extra charge rows are kept as fields because the summary response
        // decides whether they are visible.
        hotWaterLayout = view.findViewById(R.id.renshuid_his_layout);
        otherLayout = view.findViewById(R.id.other_his_layout);

        powerValue = view.findViewById(R.id.current_power);
        waterValue = view.findViewById(R.id.current_water);
        hotWaterValue = view.findViewById(R.id.current_renshuid);
        otherValue = view.findViewById(R.id.current_other);
        otherLabel = view.findViewById(R.id.other_txt);

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.power_his_layout).setOnClickListener(this);
        view.findViewById(R.id.other_his_layout).setOnClickListener(this);
        view.findViewById(R.id.water_his_layout).setOnClickListener(this);
        hotWaterLayout.setOnClickListener(this);
    }

    private void initRecommendations(View view) {
        likeLayout = view.findViewById(R.id.you_maight_like_layout);
        likeRecyclerView = view.findViewById(R.id.love_recyclerView);
        // Two columns, laid out vertically.
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        likeRecyclerView.setLayoutManager(layoutManager);
        likeAdapter = new YouLoveAdapter(getContext(), this);
        likeRecyclerView.setAdapter(likeAdapter);

        View more = view.findViewById(R.id.more);
        more.setOnClickListener(v -> {
            openBusinessHome();
        });
    }

    private void loadRecommendations() {
        // A failed response, a missing body or an empty product list all hide the section. Only a
        // non-empty list shows it and replaces the adapter's products.
        Observer<ServerBean<ProductRecommendResponse>> recommendObserver = commonResponse -> {
            if (ServerBean.isSuccessful(commonResponse)) {
                ProductRecommendResponse response = ServerBean.safeGetBizResponse(commonResponse);
                if (response != null) {
                    List<ProductModels> productModels = response.getProduct_models();
                    if (productModels == null || productModels.isEmpty()) {
                        likeLayout.setVisibility(View.GONE);
                    } else {
                        likeLayout.setVisibility(View.VISIBLE);
                        likeAdapter.replaceProducts(productModels);
                    }
                } else {
                    likeLayout.setVisibility(View.GONE);
                }
            } else {
                likeLayout.setVisibility(View.GONE);
            }
        };

        // Scoped to the activity rather than this fragment, so the instance is shared with the
        // activity's other fragments.
        ActivitiesViewModel getRecommendProduct = ViewModelProviders.of(getActivity()).get(ActivitiesViewModel.class);
        getRecommendProduct.getRecommendProduct().observe(this, recommendObserver);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read whenever the id is not yet set, including after a restore from saved state.
        if (savedInstanceState == null || leaseRoomId == null) {
            Bundle args = getArguments();
            if (args != null) {
                // Bundle.getLong returns 0 when key_data is missing.
                leaseRoomId = args.getLong("key_data");
            }
        }
    }

    private void loadConsumeSummary() {
        Observer<ServerBean<NoSmartDeviceRecordResponse>> usageObserver = commonResponse -> {
            // A failure or a missing body sets all four values to 0.00. The visibility of the hot
            // water and extra charge rows is left unchanged in that case.
            if (ServerBean.isSuccessful(commonResponse)) {
                NoSmartDeviceRecordResponse usage = ServerBean.safeGetBizResponse(commonResponse);
                if (usage != null) {

                    String credit = usage.getWater_consume_total();
                    String power = usage.getEle_consume_total();


                    powerValue.setText(power);
                    waterValue.setText(credit);

                    // An empty charge name falls back to 物业费, so the row label reads 累计物业费：.
                    extraElectricType = (TextUtils.isEmpty(usage.getExtra_ele_typel())) ? "物业费" :
                            usage.getExtra_ele_typel();
                    otherLabel.setText("累计"+extraElectricType+"：");
                    // Each optional row is filled and shown only when its flag is set, and hidden
                    // otherwise.
                    if (usage.isShow_estate()) {
                        String othCredit = usage.getEstate_consume_total();
                        otherValue.setText(othCredit);
                        otherLayout.setVisibility(View.VISIBLE);
                    } else {
                        otherLayout.setVisibility(View.GONE);
                    }

                    if (usage.isShow_hot_water()) {
                        String renshuiCredit = usage.getHot_water_consume_total();
                        hotWaterValue.setText(renshuiCredit);
                        hotWaterLayout.setVisibility(View.VISIBLE);
                    } else {
                        hotWaterLayout.setVisibility(View.GONE);
                    }
                } else {
                    powerValue.setText("0.00");
                    waterValue.setText("0.00");
                    hotWaterValue.setText("0.00");
                    otherValue.setText("0.00");
                }
            } else {
                powerValue.setText("0.00");
                waterValue.setText("0.00");
                hotWaterValue.setText("0.00");
                otherValue.setText("0.00");
            }
        };
        FeeDetailViewModel viewModel = ViewModelProviders.of(this).get(FeeDetailViewModel.class);
        // Only the totals of this response are used. The WATER type and the page 1, size 10
        // arguments just satisfy the request, and its record list is ignored.
        viewModel.getNoSmartRecordHistory(leaseRoomId, "WATER", 1, 10).observe(this, usageObserver);
    }

    private void openBusinessHome() {
        // Logs the recommendation-click event, then opens the businessHome screen, with
        // BusinessHomePage and no extra properties, in an RNFragment.
        TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_baokuanshangchneg_smartlife_love));
        final Bundle launchOptions = RNBundleBuilder.build("businessHome",
                "BusinessHomePage", (Map) null);
        addFragment(RNFragment.newInstance(getActivity(), launchOptions));
    }

    @Override
    protected void lazyLoad() {
        loadConsumeSummary();
    }

    @Override
    public void onClick(View view) {
        // Repeated fast clicks are dropped before any branch, so one tap cannot add the same
        // history fragment twice.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.power_his_layout:
                // The label is empty for every type except EXTRA_ELECTRIC, since the history
                // fragment reads it only for that type.
                addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId,
                        "ELECTRICITY", ""));
                break;

            case R.id.other_his_layout:
                addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId,
                        "EXTRA_ELECTRIC", extraElectricType));
                break;
            case R.id.water_his_layout:
                addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId,
                        "WATER", ""));

                break;
            case R.id.renshuid_his_layout:
                addFragment(NoSmartDeviceLifeHistoryFragment.newInstance(leaseRoomId,
                        "HOT_WATER", ""));
                break;
            case R.id.back:
                closeFragment();
                break;
            default:

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_feiyongjilu));
    }

    @Override
    public void onPause() {
        // The page end is sent only when the fragment is not hidden. onResume sends the page start
        // unconditionally.
        if (!isHidden()){
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_feiyongjilu));
        }
        super.onPause();
    }

}
