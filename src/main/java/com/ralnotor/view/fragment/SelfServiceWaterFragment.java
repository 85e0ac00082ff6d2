/*
 * Shows a wallet screen with a balance, a red-envelope offer and two record tabs, plus buttons for
 * recharge, withdrawal and scanning. initView wires the views, fills the tabs, loads the wallet
 * and subscribes to refresh actions. loadWallet observes SelfWaterViewModel data and sets the
 * balance, the scan button's enabled state and the red-envelope widgets. It also stores the
 * envelope amount, id and count that the receive button later passes to showRedEnvelopeDialog.
 * Claiming an envelope in that dialog calls receiveRedEnvelope, which on SUCCESS reloads the
 * wallet and rebuilds the tabs; a RefreshEvent triggers the same pair of steps.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.RedWrapDto;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.WalletDto;
import com.ralnotor.bean.response.DrankBalanceResponse;
import com.ralnotor.bean.response.DrankWalletResponse;
import com.ralnotor.bean.response.DrawRedWrapRespoonse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.SelfWaterViewModel;
import com.tendcloud.tenddata.TCAgent;

public class SelfServiceWaterFragment extends MainActivityFragment {

    private ViewPager viewPager;
    private TextView balanceText;
    private TextView withdrawButton;
    private LinearLayout scanLayout;
    private RelativeLayout redEnvelopeLayout;
    private TextView countText;
    private TextView receiveEnvelopeButton;
    private TextView tipText;
    private SelfWaterTabAdapter tabAdapter;
    /**
     * redEnvelopeAmount, redEnvelopeCount and redEnvelopeId are set by loadWallet from the latest
     * wallet response. They stay null or zero until the first response arrives, and the receive
     * button reads the amount and id.
     */
    private String redEnvelopeAmount;
    private String redEnvelopeCount;
    private int redEnvelopeId;
    /**
     * receiveText, receiveLayout, coinImage and checkImage point into the dialog's current content
     * view. Each showRedEnvelopeDialog call inflates a new view and repoints them, and
     * receiveRedEnvelope updates whichever view they hold at that moment.
     */
    private TextView receiveText ;
    private LinearLayout receiveLayout;
    private ImageView coinImage;
    private ImageView checkImage;
    /**
     * Created on first use and then reused. Its content view is replaced every time it is shown.
     */
    private Dialog redEnvelopeDialog;
    /**
     * Non-null once observeAction has registered. The check on it stops a second subscription.
     */
    private Observer<ActionEvent> actionObserver;

    private void initView(View view) {
        // Starts two TCAgent pages. The first ends in onDestroyView; the second ends when the
        // dialog's receive area is clicked.
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_zizhuyinshui));
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_zizhuyinshui_hongbaolingqu));
        ((TextView) view.findViewById(R.id.title)).setText("自助饮水");
        balanceText = (TextView) view.findViewById(R.id.balance);
        balanceText.setText("0.00");
        withdrawButton = (TextView) view.findViewById(R.id.tixian);
        redEnvelopeLayout = (RelativeLayout) view.findViewById(R.id.hongbao_layout);
        countText = (TextView) view.findViewById(R.id.count);
        tipText = (TextView) view.findViewById(R.id.tip);
        tipText.setVisibility(View.GONE);
        receiveEnvelopeButton = (TextView) view.findViewById(R.id.receiving_red_envelope);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Tabs show grey text normally, and green text plus a green indicator when selected.
        final int selectColor = Color.parseColor("#1BBF80");
        final int normalColor = Color.parseColor("#757575");
        tabLayout.setTabTextColors(normalColor, selectColor);
        tabLayout.setSelectedTabIndicatorColor(selectColor);
        viewPager = view.findViewById(R.id.view_pager);
        String[] pages = getResources().getStringArray(R.array.tab_self_water);
        tabAdapter = new SelfWaterTabAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(tabAdapter);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, which returns
        // entries of the tab_self_water string array.
        tabLayout.setupWithViewPager(viewPager);

        scanLayout = view.findViewById(R.id.scan);
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.chongzhi:
                    // Each action runs only when ClickGuard.isFastClick returns false, so a tap it
                    // judges too fast is dropped.
                    if (!ClickGuard.isFastClick()) {
                        addFragment(new SelfServiceWaterRecharge());
                    }
                    break;
                case R.id.tixian:
                    if (!ClickGuard.isFastClick()) {
                        withdraw();
                    }
                    break;
                case R.id.scan:
                    if (!ClickGuard.isFastClick()) {
                        addFragment(new SelfSericeWaterScanFragment());
                    }
                    break;
                case R.id.receiving_red_envelope:
                    if (!ClickGuard.isFastClick()) {
                        // Passes the amount and id stored by the latest loadWallet response.
                        showRedEnvelopeDialog(redEnvelopeAmount, redEnvelopeId);
                    }
                    break;
                default:
                    break;
            }
        };
        view.findViewById(R.id.back).setOnClickListener(listener);
        view.findViewById(R.id.chongzhi).setOnClickListener(listener);
        view.findViewById(R.id.tixian).setOnClickListener(listener);
        scanLayout.setOnClickListener(listener);
        receiveEnvelopeButton.setOnClickListener(listener);
        // Fills the adapter's two slots. They are null until this call, so it has to happen before
        // the pager asks for its pages.
        refreshTabs();
        loadWallet();
        observeAction();
    }

    private void withdraw() {
        // ViewModelProviders.of(this) returns the same SelfWaterViewModel on each call for this
        // fragment, so withdraw, loadWallet and receiveRedEnvelope share one instance.
        SelfWaterViewModel selfWaterViewModel = ViewModelProviders.of(this).get(SelfWaterViewModel.class);
        // The balance for the withdrawal screen is fetched on each tap. The screen opens only when
        // drink_total is non-empty; the value is parsed as a float, so "12.50" becomes 12.5f.
        selfWaterViewModel.getDrankBalance().observe(this, r -> {
            DrankBalanceResponse response = ServerBean.safeGetBizResponse(r);
            if (response != null) {
                String drinkTotal = response.getDrink_total();
                if (!TextUtils.isEmpty(drinkTotal)) {
                    float baln = Float.parseFloat(drinkTotal);
                    addFragment(SelfServiceWaterWithdrawal.newInstance(baln));
                }
            }
        });
    }

    private void loadWallet() {
        SelfWaterViewModel selfWaterViewModel = ViewModelProviders.of(this).get(SelfWaterViewModel.class);
        // Observed with the fragment as lifecycle owner, so updates are delivered only while the
        // fragment is active. Nothing changes when safeGetBizResponse returns null or the
        // wallet_dto is missing.
        selfWaterViewModel.getDrankWallet().observe(this, response -> {
            DrankWalletResponse r = ServerBean.safeGetBizResponse(response);
            if (r != null) {
                WalletDto walletDto = r.getWallet_dto();
                if (walletDto != null) {
                    String total_amount = walletDto.getTotal_amount();
                    balanceText.setText(total_amount);
                    float baln = Float.parseFloat(total_amount);
                    // Scanning is allowed only with a positive balance. "0.00" disables the scan
                    // button and greys it, while "3.20" enables it with the green background.
                    if (baln > 0) {
                        scanLayout.setEnabled(true);
                        scanLayout.setBackgroundResource(R.drawable.shape_1bbf80_bg_radius_5);
                    } else {
                        scanLayout.setEnabled(false);
                        scanLayout.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_5);
                    }
                    String redEnvelopeBalance = walletDto.getRed_wap_amount();
                    RedWrapDto red_wrap_dto = r.getRed_wrap_dto();
                    redEnvelopeAmount = red_wrap_dto.getAmount();
                    redEnvelopeId = red_wrap_dto.getRed_wrap_id();
                    redEnvelopeCount = red_wrap_dto.getCount() + "";
                    // With a count of 0 or less, the whole envelope area is hidden and the button
                    // states below keep their previous values.
                    if (red_wrap_dto.getCount() > 0){ //由红包数量决定是否展示
                        redEnvelopeLayout.setVisibility(View.VISIBLE);
                        float envelopeBalance = Float.parseFloat(redEnvelopeBalance);
                        // An envelope can be claimed only while the wallet's red-envelope balance
                        // is zero or less: the button is then enabled and coloured, and the tip is
                        // hidden. With a positive balance, such as "1.00", the button is disabled
                        // and greyed and the tip is shown. The count text is the same in both
                        // cases.
                        if (envelopeBalance <= 0) {
                            receiveEnvelopeButton.setEnabled(true);
                            countText.setText(Html.fromHtml(getString(R.string.hongbao_text, redEnvelopeCount)));
                            receiveEnvelopeButton.setBackgroundResource(R.drawable.shape_gradient_ffdbd3_efab9e);
                            receiveEnvelopeButton.setTextColor(getResources().getColor(R.color.color_d3271e));
                            tipText.setVisibility(View.GONE);
                        } else {
                            receiveEnvelopeButton.setEnabled(false);
                            countText.setText(Html.fromHtml(getString(R.string.hongbao_text, redEnvelopeCount)));
                            receiveEnvelopeButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_12);
                            receiveEnvelopeButton.setTextColor(getResources().getColor(R.color.white));
                            tipText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        redEnvelopeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void refreshTabs() {
        tabAdapter.refreshFragments();
    }

    public void observeAction() {
        // Returning early keeps a single observer even if observeAction is called again.
        if (actionObserver != null) {
            return;
        }
        actionObserver = action -> {
            if (action == null) {
                return;
            }
            // A RefreshEvent reloads the wallet and rebuilds both tabs. Other actions and null are
            // ignored.
            if (action instanceof RefreshEvent) {
                loadWallet();
                tabAdapter.refreshFragments();
            }
        };
        ActionViewModel actionViewModel = ViewModelProviders.of(SelfServiceWaterFragment.this).get(ActionViewModel.class);
        // The action is fetched by this class's canonical name and observed for the fragment's
        // lifecycle.
        actionViewModel.getOrCreateAction(SelfServiceWaterFragment.class.getCanonicalName(), null).observe(this, actionObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_service_water, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends the first page started in initView. The envelope page is ended from the dialog
        // instead.
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_zizhuyinshui));
        super.onDestroyView();
    }

    /**
     * Holds exactly two pages, which refreshFragments fills. getItem returns whatever instance is
     * currently stored at that position.
     */
    private static class SelfWaterTabAdapter extends FragmentPagerAdapter {
        private final Fragment[] fragments;
        private final String[] tabTitles;

        /**
         * Recreates both record pages and tells the pager to rebuild them.
         */
        public void refreshFragments() {
            // The slot order must match the order of tabTitles, because the same position selects
            // both the page and its tab label.
            fragments[0] = new SelfWaterRecordingFragment();
            fragments[1] = new SelfWaterRechargeRecordingFragment();
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            //始终返回POSITION_NONE，notifyDataSetChanged后页面会重新创建
            return POSITION_NONE;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        private SelfWaterTabAdapter(FragmentManager fragmentManager, String[] tabTitles) {
            super(fragmentManager);
            this.tabTitles = tabTitles;
            // Both slots stay null until refreshFragments fills them.
            this.fragments = new Fragment[2];
        }
    }

    private void showRedEnvelopeDialog(String amount, int redEnvelopeId) {
        Context context = getContext();
        if (redEnvelopeDialog == null) {
            redEnvelopeDialog = new Dialog(context, R.style.NormalDialogStyle);
        }
        View view = View.inflate(context, R.layout.dialog_red_envelope, null);
        receiveText = view.findViewById(R.id.lingqu);
        receiveLayout = view.findViewById(R.id.lingqu_layout);
        TextView renminbi_value = view.findViewById(R.id.renminbi_value);
        coinImage = view.findViewById(R.id.jinbi_img);
        ImageView cancle = view.findViewById(R.id.cancle);
        checkImage = view.findViewById(R.id.gou);
        redEnvelopeDialog.setContentView(view);
        redEnvelopeDialog.setCancelable(true);
        redEnvelopeDialog.setCanceledOnTouchOutside(true);
        renminbi_value.setText("" + amount);
        // Clicking the receive area ends the envelope TCAgent page under a literal name and claims
        // the envelope. The area stays clickable until a successful claim disables it.
        receiveLayout.setOnClickListener(v -> {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), "自助饮水-领取红包");
            receiveRedEnvelope(amount, redEnvelopeId);

        });
        cancle.setOnClickListener(v -> {  //取消  关闭弹窗
            if (redEnvelopeDialog != null && redEnvelopeDialog.isShowing()) {
                redEnvelopeDialog.dismiss();
            }
        });

        Window window = redEnvelopeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width is 57/75 of the display width. Multiplying before dividing keeps integer
        // division close: 1080 px gives 1080*57/75 = 820 px.
        lp.width = windowManager.getDefaultDisplay().getWidth() * 57 / 75; //设置宽度
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        redEnvelopeDialog.show();
    }

    private void receiveRedEnvelope(String amount, int redEnvelopeId) {
        SelfWaterViewModel selfWaterViewModel = ViewModelProviders.of(this).get(SelfWaterViewModel.class);
        selfWaterViewModel.getDrankDrawRedWrap(amount, redEnvelopeId).observe(this, r -> {
            DrawRedWrapRespoonse response = ServerBean.safeGetBizResponse(r);
            if (response != null) {
                String result_code = response.getResult_code();
                String resultMessage = response.getResult_message();
                // Only a result_code of SUCCESS marks the claim as done in the dialog: the coin
                // image gets a -10 top margin, the check mark shows, the receive area is disabled,
                // and the wallet and tabs reload. Any other code shows result_message when it is
                // non-empty and leaves the dialog open for another try.
                if ("SUCCESS".equals(result_code)) {
                    FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.setMargins(0,-10,0,0);
                    coinImage.setLayoutParams(linearParams);
                    checkImage.setVisibility(View.VISIBLE);
                    receiveText.setText("领取成功");
                    receiveLayout.setBackgroundResource(R.drawable.shape_1fffffff_bg_20);
                    receiveLayout.setEnabled(false);
                    loadWallet();
                    tabAdapter.refreshFragments();
                } else {
                    if (!TextUtils.isEmpty(resultMessage)) {
                        ToastHelper.getInstance(getContext()).show(getContext(), resultMessage);
                    }
                }
            }
        });
    }
}
