/*
 * Tests the bank card H5 payment flow from start to finish. The recharge screen offers the RCBPAY
 * method, creates an order and opens a web page on the order's URL. The test then gives the web
 * view's client the callback address, which makes the app query the payment result and open the
 * result screen. Replies for every call in this chain are queued on the Backend rule before the
 * flow starts.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying by SRCB bank card in the bank's H5 page, as a top-up with that method opens it. */
@RunWith(RobolectricTestRunner.class)
public class BankPayWebViewFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // E15: the bank page's callback makes the app ask the server; F = failed
    @Test
    public void bankCallbackQueriesTheResultAndShowsAFailure() throws Exception {
        // The method list holds only RCBPAY, so the single row tapped below is the bank card
        // method.
        backend.ok("getRoomInfo", "{\"lease_id\":\"31\",\"room_id\":\"41\",\"project_id\":5}")
                .ok("getPaymentMethod", "{\"order_channel_enum_list\":[\"RCBPAY\"]}")
                .ok("getContractUseList", "{\"client_coupon_use_info_dtolist\":[]}")
                .ok("createOrder", "{\"result\":\"https://bank.example/rcbpay?order=9\",\"order_id\":\"9\"}")
                .ok("getRcbPayResult", "{\"pay_result\":\"F\"}");
        MainActivity main = Screens.main(Screens.tenant());
        RechargeFragment recharge = Screens.open(main, RechargeFragment.newInstance(null));
        RecyclerView methods = recharge.getView().findViewById(R.id.payment_method_recy);
        // The method rows are bound asynchronously; waiting for position 0 keeps the test from
        // tapping an empty list.
        assertTrue(Backend.await(() -> methods.findViewHolderForAdapterPosition(0) != null));
        ((EditText) recharge.getView().findViewById(R.id.value)).setText("100");
        // The tap goes to the parent of the label view, which is the row itself.
        Taps.tap((View) Windows.withText(methods, "上海农商银行卡支付").getParent());
        Backend.settle();
        Taps.tap(recharge.getView().findViewById(R.id.recharge_now));
        assertTrue(Backend.await(() -> Screens.top(main) instanceof BankPayWebViewFragment));
        Backend.settle();

        BankPayWebViewFragment bank = (BankPayWebViewFragment) Screens.top(main);
        WebView web = bank.getView().findViewById(R.id.webview);
        // The order uses the channel RCBPAYH5, not the RCBPAY name from the method list.
        assertTrue(backend.requestBody("createOrder").contains("\"RCBPAYH5\""));
        assertEquals("上海农商银行卡支付", text(bank.getView(), R.id.title));
        assertEquals("https://bank.example/rcbpay?order=9", shadowOf(web).getLastLoadedUrl());

        // the bank page sends the browser to the app's callback address
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pms.example/order/rcbpay/pay/callback?order=9"));
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RechargeResultFragment));

        // The result query carries the order id from createOrder, 9.
        assertTrue(backend.requestBody("getRcbPayResult").contains("\"order_id\":\"9\""));
        View result = Screens.top(main).getView();
        assertEquals("支付失败", text(result, R.id.recharge_status_text));
        // On failure the complete button offers to pay again.
        assertEquals("重新支付", text(result, R.id.complete));
    }
}
