/*
 * Hosts a bank card payment page in a WebView and turns the page's callback redirect into an
 * in-app result. The URL and pay order id come from the arguments in onCreate, and lazyLoad opens
 * the page once the fragment is shown. When navigation reaches the pay callback path,
 * queryPayResult asks the server for the order's state, and the answer decides whether to refresh
 * the calling fragment, show a result fragment or show a pending dialog. The fragment set through
 * setCallerFragment decides which screen is told to refresh. RefeshEvent messages on EventBus give
 * a second way to close the page and refresh the caller; registration happens in initView and is
 * undone in onDestroy.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.ui.dialog.TipDialog;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.BankPayResultViewModel;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankPayWebViewFragment extends MainActivityLazyFragment implements View.OnClickListener {
    private WebView webView;
    /**
     * Start page URL; shouldOverrideUrlLoading also compares against it so that navigation back to
     * the start page is swallowed.
     */
    private String url;
    /**
     * Order id sent with the pay result query in queryPayResult.
     */
    private String payOrderId;
    private RelativeLayout webViewParent;
    /**
     * Decides which fragment gets refreshed after payment; it is set only through
     * setCallerFragment and is not saved in any bundle, so after recreation it is null and none of
     * the instanceof branches match.
     */
    private Fragment callerFragment;
    private ProgressBar progressBar;



    @Override
    protected void lazyLoad() {
        // Starts the payment page load with the URL read in onCreate.
        webView.loadUrl(url);
    }

    public Fragment getCallerFragment() {
        return callerFragment;
    }

    @Override
    public void onClick(View v) {
        // Back walks the WebView history first and closes the fragment only when there is no
        // earlier page.
        if (R.id.back == v.getId()){
            if (webView.canGoBack()){
                webView.goBack();
            }else {
                closeFragment();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedData only decides whether to read at all; the values themselves are always taken
        // from the arguments bundle, with key_data holding the page URL and key_data_second the
        // pay order id.
        Bundle savedData = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (savedData != null) {
            Bundle bundle = getArguments();
            this.url = bundle.getString("key_data");
            this.payOrderId = bundle.getString("key_data_second");
        }
    }

    @Override
    public void onDestroy() {
        // Ends the analytics page span that initView starts under the same page name.
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_srcb));
        // The guard pairs with the guarded register in initView, so unregistering never runs for
        // an instance that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The WebView is removed from webViewParent before destroy so the view tree no longer
        // holds a destroyed view, and nulling the field makes a second pass through this method
        // skip the block.
        if (webView != null) {
            webViewParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroyView();


    }

    /**
     * MAIN thread mode delivers on the UI thread, so closing fragments and view model calls run
     * there; unknown types fall through the switch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent refeshEvent){
        if (refeshEvent == null) return;
        switch (refeshEvent.getType()) {
            case "FINISH_BANK_PAY_WEB_PAGE":
                closeFragment();
                break;
            case "FINISH_BANK_PAY_WEB_PAGE_AND_UPDATA":

                // Each caller type is refreshed by its canonical class name; a null or unmatched
                // caller leaves the page open with nothing done.
                if (callerFragment instanceof RechargeFragment) {
                    ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(
                            RechargeFragment.class.getCanonicalName(), new RefreshEvent());
                    closeFragment();

                    // The recharge success broadcast is sent after closeFragment, on the
                    // LocalBroadcastManager of the current activity.
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("action.recharge.success"));

                } else if (callerFragment instanceof BillListFragment) {  //账单页面
                    ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(
                            BillListFragment.class.getCanonicalName(), new RefreshEvent());
                    closeFragment();

                } else if (callerFragment instanceof ReservationClearFragment) {
                    // For reservation callers the page is not closed here; a
                    // FINISH_RESER_VLEAR_PAGE event is posted for other subscribers instead.
                    RefeshEvent refeshEventBean = new RefeshEvent();
                    refeshEventBean.setType("FINISH_RESER_VLEAR_PAGE");
                    EventBus.getDefault().post(refeshEventBean);

                } else if (callerFragment instanceof SelfServiceWaterRecharge) { //费用页充水电费
                    ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(
                            SelfServiceWaterRecharge.class.getCanonicalName(), new RefreshEvent());
                    closeFragment();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused after the fragment, and in onResume it is resumed before the
        // fragment, keeping it active only while the fragment is.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible hint can arrive before the view exists, when webView is still null, so the
        // WebView is only paused or resumed once the view has been created.
        if (isViewCreated()) {
            if (isVisibleToUser) {
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    /**
     * Returns this so the caller can be set while the fragment is being built.
     */
    public BankPayWebViewFragment setCallerFragment(Fragment callerFragment) {
        this.callerFragment = callerFragment;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_web_view;
    }

    /**
     * Each call observes a new LiveData, and the lambda runs every time it emits while this
     * fragment is active. Codes F, T and P, an empty pay_result, and a failed or null response all
     * open the failure result page. S refreshes the caller, and W shows a pending dialog and keeps
     * this page open. Any other code does nothing.
     */
    private void queryPayResult(){
        ViewModelProviders.of(this).get(BankPayResultViewModel.class).getRcbPayResult(payOrderId).observe(this,result -> {
            if (result != null && ServerBean.isSuccessful(result)){
                StringResultResponse data = ServerBean.safeGetBizResponse(result);
                if (data != null && !TextUtils.isEmpty(data.getPay_result())){
                    String resultState = data.getPay_result();
                    switch (resultState){
                        case "F":
                            showResultPage(false,"");
                            break;
                        case "T":
                            showResultPage(false,"");
                            break;
                        case "S":
                            // For recharge, bill list and water recharge callers the sequence is
                            // refresh, close, then open a success result with the stored pay
                            // amount, but only if that amount is non-empty.
                            if (callerFragment instanceof RechargeFragment) {
                                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(
                                        RechargeFragment.class.getCanonicalName(), new RefreshEvent());
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(new Intent("action.recharge.success"));
                                closeFragment();
                                if (!TextUtils.isEmpty(UserManager.getInstance().getPayAmount())) {
                                    addFragment(com.ralnotor.view.fragment.RechargeResultFragment.newInstance(
                                            true, UserManager.getInstance().getPayAmount(),false));
                                }

                            } else if (callerFragment instanceof ReservationClearFragment) {
                                // Reservation callers are only refreshed; this page stays open and
                                // no result page is added.
                                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(
                                        ReservationClearFragment.class.getCanonicalName(),
                                        new RefreshEvent());

                            } else if (callerFragment instanceof BillListFragment) {  //账单页面
                                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(
                                        BillListFragment.class.getCanonicalName(), new RefreshEvent());
                                closeFragment();
                                if (!TextUtils.isEmpty(UserManager.getInstance().getPayAmount())) {
                                    addFragment(com.ralnotor.view.fragment.RechargeResultFragment.newInstance(
                                            true, UserManager.getInstance().getPayAmount(),false));
                                }
                            }else if (callerFragment instanceof SelfServiceWaterRecharge) { //费用页充水电费
                                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(
                                        SelfServiceWaterRecharge.class.getCanonicalName(),
                                        new RefreshEvent());
                                closeFragment();
                                if (!TextUtils.isEmpty(UserManager.getInstance().getPayAmount())) {
                                    addFragment(com.ralnotor.view.fragment.RechargeResultFragment.newInstance(
                                            true, UserManager.getInstance().getPayAmount(),false));
                                }
                            }
                            break;
                        case "P":
                            showResultPage(false,"");
                            break;
                        case "W":
                            // The dialog goes through the activity's framework FragmentManager,
                            // and its text changes only when the caller is a recharge screen.
                            TipDialog tipDialog = TipDialog.newInstance();
                            if(callerFragment instanceof RechargeFragment){
                                tipDialog.setMessage("若您已完成支付，请稍后刷新查看"+"账户余额");
                            }else {
                                tipDialog.setMessage("若您已完成支付，请稍后刷新订单查看支付状态");
                            }
                            tipDialog.show(getActivity().getFragmentManager(),"PaymentPendingDialog");
                            break;
                    }
                } else {
                    showResultPage(false,"");
                }
            } else {
                showResultPage(false,"");
            }
        });
    }

    /**
     * Closes before adding so the result page replaces this one; every call in this file passes
     * false and an empty amount, so it always opens a failure result.
     */
    private void showResultPage(boolean success, String amount) {
        closeFragment();
        addFragment(com.ralnotor.view.fragment.RechargeResultFragment.newInstance(success, amount, false));
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.title)).setText("上海农商银行卡支付");

        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_srcb));
        this.webView = (WebView) view.findViewById(R.id.webview);
        this.webViewParent = (RelativeLayout) view.findViewById(R.id.webview_parent);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mixed content mode exists only from Lollipop, so older versions keep the WebView
        // default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at full progress and shown again while a later page is loading.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Returning true stops the WebView from loading any URL itself. The start URL
                    // is dropped, and URLs without "http" are dropped too. An http URL containing
                    // the callback path runs the result query instead of loading, and any other
                    // http URL is loaded into this WebView. If the comparison throws, for example
                    // when the url field is null, the method returns false and the WebView handles
                    // the load.
                    if(BankPayWebViewFragment.this.url.equals(url)){

                    }else {
                        if(url.contains("http")){
                            if(url.contains("/order/rcbpay/pay/callback")){
                                queryPayResult();
                            }else {
                                view.loadUrl(url);
                            }
                        }
                    }

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding, so pages with
                // invalid certificates stay blank.
                handler.cancel();
            }
        });
        WebSettings webSettings =webView.getSettings();
        // The suffix is appended to the WebView's default user agent, so the default string stays
        // in front.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; app/android");
        webSettings.setUseWideViewPort(true);// 设置此属性，把页面放到和WebView一样的宽度

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        // initView can run again when the view is recreated, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
