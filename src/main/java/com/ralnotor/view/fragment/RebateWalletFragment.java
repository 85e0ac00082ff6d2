/*
 * Shows a rebate account screen with the balance, total income, frozen amount and withdrawal
 * window, plus a tab pager of two history lists, and starts the withdrawal flow. lazyLoad() and a
 * WITH_DRAW_INFO event both fire the same three requests through the activity-scoped
 * RebateViewModel. Their LiveData results are observed with this fragment as owner and written
 * straight into the text views. The withdraw button re-reads the frozen state with isWithdraw set,
 * and only when that answer allows it does checkBindingAndWithdraw() ask whether a payment account
 * is bound. It then opens either the withdrawal page or a dialog that leads to the binding page;
 * other pages open as RNFragment instances built by RNBundleBuilder and passed to addFragment().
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
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.FrozenCapitalResponse;
import com.ralnotor.bean.response.RebateWalletResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.viewmodel.RebateViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RebateWalletFragment extends MainActivityLazyFragment implements View.OnClickListener {

    private TextView balanceText;
    private TextView incomeTotalText;
    private TextView frozenText;
    private TextView withdrawDateText;
    private TextView withdrawAllButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds the two history pages. It is created in initView() and filled by loadFragments() after
     * the pager is attached.
     */
    private RebateHistoryAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rebate_wallet;
    }

    @Override
    protected void initView(View rootView) {
        // Registration happens each time the view is built and is undone in onDestroyView(), so
        // onMessageEvent() receives events only while a view exists.
        EventBus.getDefault().register(this);

        ((TextView) rootView.findViewById(R.id.title)).setText("我的账户");

        TextView rightMenu = rootView.findViewById(R.id.right_menu);
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setText("提现记录");

        rootView.findViewById(R.id.back).setOnClickListener(this);

        balanceText = rootView.findViewById(R.id.zhanghuyue_value);
        incomeTotalText = rootView.findViewById(R.id.ruzhangzhong_value);

        frozenText = rootView.findViewById(R.id.dongjie_value);
        withdrawDateText = rootView.findViewById(R.id.withdrawal_date);
        withdrawAllButton = rootView.findViewById(R.id.yuetixian);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        int colorPrimary = Color.parseColor("#18B177");
        // Unselected tab text is gray, while the selected text and the indicator share the green
        // primary color.
        tabLayout.setTabTextColors(Color.parseColor("#757575"), colorPrimary);
        tabLayout.setSelectedTabIndicatorColor(colorPrimary);
        viewPager = rootView.findViewById(R.id.view_pager);
        // The tab titles come from a string array, and the adapter sizes its page array to that
        // array's length. Because loadFragments() writes slots 0 and 1, the array needs at least
        // two entries.
        historyAdapter = new RebateHistoryAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.tab_rebate_history));

        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(historyAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // This runs after setupWithViewPager(). The adapter's POSITION_NONE answer makes the
        // notifyDataSetChanged() inside loadFragments() rebuild every page.
        historyAdapter.loadFragments();

        withdrawAllButton.setOnClickListener(this);

        rightMenu.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        // The false flag makes refreshFrozenState() only update the frozen and date labels,
        // without starting a withdrawal.
        loadIncomeTotal();
        loadBalance();
        refreshFrozenState(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.right_menu:
                TCAgent.onEvent(getActivity(), getActivity().getString(R.string.td_event_tixianjilu));
                // The withdrawal record page is opened with no parameters.
                Bundle bundle = RNBundleBuilder.build("rebate", "WithDrawRecordPage", (Map) null);
                addFragment(RNFragment.newInstance(getActivity(), bundle));
                break;
            case R.id.yuetixian:
                TCAgent.onEvent(getActivity(), getActivity().getString(R.string.td_event_yuetixian));
                // The tap does not open the withdrawal page directly. The frozen state is fetched
                // again, and when the response arrives handleFrozenCapital() decides whether to go
                // on to the binding check.
                refreshFrozenState(true);
                break;

        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        // Delivered on the main thread. Only the WITH_DRAW_INFO type reloads the three values; a
        // null event, an empty type or any other type is ignored.
        if (event == null) return;
        if (!TextUtils.isEmpty(event.getType())) {
            final String type = event.getType();
            switch (type) {
                case "WITH_DRAW_INFO":
                    loadIncomeTotal();
                    loadBalance();
                    refreshFrozenState(false);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        // Page end is reported only while the fragment is not hidden, whereas onResume() reports
        // page start every time.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity(), getString(R.string.td_wodezhanghu));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getString(R.string.td_wodezhanghu));
    }

    private void loadBalance() {
        // Each call requests with fixed arguments and observes the result with this fragment as
        // lifecycle owner.
        ViewModelProviders
                .of(getActivity())
                .get(RebateViewModel.class)
                .getAccountBalance("", "", 1, 20)
                .observe(this, response -> {
                    // The balance string is shown as sent. A failed request, a missing body or an
                    // empty balance all show 0.00; for example, account_balance "35.20" shows
                    // 35.20, while "" shows 0.00.
                    if (ServerBean.isSuccessful(response) && ServerBean.safeGetBizResponse(response) != null) {
                        String balance = ServerBean.safeGetBizResponse(response).getAccount_balance();
                        if (TextUtils.isEmpty(balance)) {
                            balanceText.setText("0.00");
                        } else {
                            balanceText.setText(balance);
                        }
                    } else {
                        balanceText.setText("0.00");
                    }
                });
    }

    private void loadIncomeTotal() {
        ViewModelProviders
                .of(getActivity())
                .get(RebateViewModel.class)
                .getIncomeAccount("", 1, 20)
                .observe(this, response -> {
                    // Three separate cases fall back to 0.00: an unsuccessful response, a
                    // successful one with no body, and a body whose income total is empty.
                    if (ServerBean.isSuccessful(response)) {
                        final RebateWalletResponse incomeResponse = ServerBean.safeGetBizResponse(response);
                        if (incomeResponse != null) {
                            String income = incomeResponse.getIncome_total();
                            if (TextUtils.isEmpty(income)) {
                                incomeTotalText.setText("0.00");
                            } else {
                                incomeTotalText.setText(income);
                            }
                        } else {
                            incomeTotalText.setText("0.00");
                        }
                    } else {
                        incomeTotalText.setText("0.00");
                    }

                });
    }

    /**
     * A true flag moves on to the account binding check; false shows a toast saying that a
     * withdrawal under review blocks another one. refreshFrozenState() also passes false when the
     * request fails or the body is missing, so those cases show the same toast.
     */
    private void handleFrozenCapital(boolean isExistFrozen) {
        if (isExistFrozen) {
            checkBindingAndWithdraw();
        } else {
            ToastHelper.getInstance(getActivity()).show(getActivity(), "存在提现审核订单\n    不可重复提现  ");
        }
    }

    private void refreshFrozenState(boolean isWithdraw) {

        // Stops when the fragment is detached or has no activity, since the ViewModel is looked up
        // from the activity and the observer is tied to this fragment.
        if (!isAdded() || getActivity() == null) return;

        ViewModelProviders
                .of(getActivity())
                .get(RebateViewModel.class)
                .getFrozenCapital()
                .observe(this, response -> {
                    if (ServerBean.isSuccessful(response)) {

                        final FrozenCapitalResponse resp = ServerBean.safeGetBizResponse(response);

                        if (resp != null) {

                            if (!TextUtils.isEmpty(resp.getAmount())) {
                                try {
                                    // The amount text is parsed only to test its sign, and the
                                    // label shows the original string. For example, "12.50" parses
                                    // to 12.5 and shows the label with 12.50, while "0", a
                                    // negative value or text that does not parse hides it.
                                    final float amountValue = Float.parseFloat(resp.getAmount());
                                    if (amountValue > 0) {
                                        frozenText.setVisibility(View.VISIBLE);
                                        frozenText.setText("冻结资金¥" + resp.getAmount() + "（提现审核中）");
                                    } else {
                                        frozenText.setVisibility(View.GONE);
                                    }
                                } catch (NumberFormatException ignored) {
                                    frozenText.setVisibility(View.GONE);
                                }
                            } else {
                                frozenText.setVisibility(View.GONE);
                            }
                            // The withdrawal time text is shown verbatim when present and hidden
                            // when empty.
                            if (TextUtils.isEmpty(resp.getWithdraw_time_horizon())) {
                                withdrawDateText.setVisibility(View.GONE);
                            } else {
                                withdrawDateText.setVisibility(View.VISIBLE);
                                withdrawDateText.setText(resp.getWithdraw_time_horizon());
                            }
                            // The withdraw decision comes after the labels are updated, so they
                            // reflect the same response the decision uses.
                            if (isWithdraw) {
                                handleFrozenCapital(resp.isExist_frozen());
                            }
                        } else {
                            // Without a body both labels are hidden, and a pending withdraw tap is
                            // treated as not allowed.
                            frozenText.setVisibility(View.GONE);
                            withdrawDateText.setVisibility(View.GONE);
                            if (isWithdraw) {
                                handleFrozenCapital(false);
                            }
                        }

                    } else {
                        frozenText.setVisibility(View.GONE);
                        withdrawDateText.setVisibility(View.GONE);
                        if (isWithdraw) {
                            handleFrozenCapital(false);
                        }
                    }

                });
    }

    /**
     * Created on the first binding check and reused afterwards; until then it stays null.
     */
    private Observer<ServerBean<BooleanResultResponse>> aliPayAccountObserver;

    private void checkBindingAndWithdraw() {

        // Same guard as in refreshFrozenState(): the ViewModel needs the activity and the observer
        // needs an attached fragment.
        if (!isAdded() || getActivity() == null) return;

        // The observer is created and attached once; later taps only re-trigger the request, so
        // each answer opens one page.
        if (aliPayAccountObserver == null) {
            aliPayAccountObserver = booleanResultResponseBean -> {

                // On success with a body, a bound account opens the withdrawal page and an unbound
                // one shows the binding dialog. A successful answer with no body does nothing, and
                // a failure shows the server message only when it is non-empty.
                if (ServerBean.isSuccessful(booleanResultResponseBean)) {

                    BooleanResultResponse resp = ServerBean.safeGetBizResponse(booleanResultResponseBean);

                    if (resp != null) {
                        if (resp.isExist_binding_account()) {
                            HashMap<String, Object> params = new HashMap<>();
                            UserInfo userInfo = UserManager.getInstance().getUserInfo();
                            // The phone number is passed as tel only when the user info exists and
                            // the number is non-empty; goBack is always true.
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserPhone())) {
                                params.put("tel", userInfo.getUserPhone());
                            }
                            params.put("goBack", true);
                            Bundle bundle = RNBundleBuilder.build("Withdrawal", "WithdrawalPage", params);
                            addFragment(RNFragment.newInstance(getActivity(), bundle));

                        } else {
                            //提示绑定支付宝
                            showBindAlipayDialog();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(booleanResultResponseBean.getMessage())) {
                        ToastHelper.getInstance(getActivity()).show(getActivity(), booleanResultResponseBean.getMessage());
                    }
                }
            };
            ViewModelProviders.of(getActivity()).get(RebateViewModel.class).getAliPayAccount().observe(this, aliPayAccountObserver);
        } else {
            ViewModelProviders.of(getActivity()).get(RebateViewModel.class).getAliPayAccount();
        }
    }

    private void showBindAlipayDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        View cancleView = View.inflate(getActivity(), R.layout.dialog_normal, null);
        TextView cancleTextView = (TextView) cancleView.findViewById(R.id.cancel);
        cancleTextView.setText("下次吧");
        TextView confirmTextView = (TextView) cancleView.findViewById(R.id.confirm);
        confirmTextView.setText("去绑定");
        TextView title = (TextView) cancleView.findViewById(R.id.title);
        title.setText("您需绑定支付宝才能提现哦");
        dialog.setContentView(cancleView);
        // Touching outside the dialog dismisses it, as does the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The dialog is four fifths of the display width, computed in integers with the
        // multiplication first: a 1080-pixel display gives 1080 * 4 / 5 = 864.
        lp.width = display.getWidth() * 4 / 5;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the binding page opens. That page gets the same
                // tel and goBack parameters as the withdrawal page.
                dialog.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserPhone())) {
                    params.put("tel", userInfo.getUserPhone());
                }
                params.put("goBack", true);
                Bundle bundle = RNBundleBuilder.build("bindAlipay", "bindAliPayPage", params);
                addFragment(RNFragment.newInstance(getActivity(), bundle));
            }
        });
        dialog.show();
    }

    /**
     * Builds a close-only dialog with an image and a message that the balance withdrawal channel
     * is still being prepared. Only the close image or a touch outside dismisses it.
     */
    private void showDevelopingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        View cancleView = View.inflate(context, R.layout.dialog_to_bedeveloped, null);
        ImageView cancleImg = (ImageView) cancleView.findViewById(R.id.cancle);
        ImageView kkImg = (ImageView) cancleView.findViewById(R.id.img);
        kkImg.setImageResource(R.mipmap.jinkk);
        TextView content = (TextView) cancleView.findViewById(R.id.content);
        content.setText("正在挖掘余额提现通道\n敬请期待~");
        dialog.setContentView(cancleView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Same four-fifths width rule as the binding dialog, centered on screen.
        lp.width = display.getWidth() * 4 / 5;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        cancleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Serves pages from a fixed array instead of creating them in getItem(), so each slot must be
     * filled before the pager asks for it. getItem() returns whatever is stored there, including
     * null.
     */
    private static class RebateHistoryAdapter extends FragmentPagerAdapter {

        private final String[] titles;
        private final Fragment[] fragments;

        private RebateHistoryAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            fragments = new Fragment[titles.length];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every page makes the pager treat all current pages as
            // removed on each notifyDataSetChanged() and request them again from getItem().
            return POSITION_NONE;
        }

        /**
         * Puts RebateRuZhangFragment in slot 0 and RebateYuEFragment in slot 1, then notifies the
         * pager so the new fragments are picked up.
         */
        private void loadFragments() {
            fragments[0] = RebateRuZhangFragment.newInstance();
            fragments[1] = RebateYuEFragment.newInstance();
            notifyDataSetChanged();
        }
    }

}
