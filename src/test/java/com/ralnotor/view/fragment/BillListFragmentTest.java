/*
 * Tests the contract bill list: the listing, selection totals, the payment sheet, and how Alipay
 * and WeChat payment answers move the app between screens. contractBills queues every reply the
 * flow needs, opens the bill screen, and waits for its first child list and its second row.
 * payFirstBillWith then selects row 0 and pays through the sheet. The before and after hooks reset
 * state kept outside each test: the stored recharge amount, the list screen's action channel, and
 * the answer that PayTask returns, which tests set with setResultForTest.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.action.AlipayResult;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.ActionViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Contract bills: list, selection and total, the payment sheet and what the Alipay / WeChat stand-ins answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone tall enough for two bill rows above the pay bar
public class BillListFragmentTest {

    /**
     * Two bills totalling 2300.00: rent 1500.00 with id 11 and property fee 800.00 with id 12.
     * Selecting both gives ¥2300.00; selecting only the first gives ¥1500.00.
     */
    static final String BILLS = "{\"total\":\"2\",\"project_name\":\"阳光公寓\",\"room_name\":\"A101\","
            + "\"total_payment_amount\":\"2300.00\",\"bill_infos\":["
            + "{\"bill_id\":\"11\",\"bill_type\":\"房租\",\"room_name\":\"A101\",\"residual_amount\":\"1500.00\",\"paymented_amount\":\"1500.00\"},"
            + "{\"bill_id\":\"12\",\"bill_type\":\"物业费\",\"room_name\":\"A101\",\"residual_amount\":\"800.00\",\"paymented_amount\":\"800.00\"}]}";

    @Rule
    public Backend backend = new Backend();

    /**
     * contractBills sets this field and the sheet and result checks read it, so contractBills must
     * run first.
     */
    private MainActivity main;

    @Before
    public void noPaymentInFlight() {
        // Dispatching null into the list's action channel clears any answer left by an earlier
        // test, so alipayAnswered only sees this test's result.
        UserManager.getInstance().setRechargeAmount("");
        new ActionViewModel().getOrCreateAction(BillListFragment.class.getCanonicalName(), null).dispatch(null);
    }

    @After
    public void alipayAnswersUnpaidAgain() {
        // Setting 6001, the cancel code, again after each test stops a test that set 9000 from
        // carrying a paid answer into the next test.
        PayTask.setResultForTest("6001", "", "用户取消");
    }

    /** Bills > Contract bills, as a tenant with contract bills only reaches it. */
    private BillListFragment contractBills() throws Exception {
        backend.ok("getUserInfo", "{\"user_id\":\"1001\"}")
                .ok("getUserType", "{\"user_bill_types\":[\"SIGN_BILL\"]}")
                .ok("getMyBillList", BILLS)
                .ok("getRoomInfo", "{\"lease_id\":\"31\",\"room_id\":\"41\",\"project_id\":5}")
                .ok("getPaymentMethod", "{\"order_channel_enum_list\":[\"WEIXIN\",\"ALIPAY\"]}");
        main = Screens.main(Screens.tenant());
        BillFragment bills = Screens.open(main, new BillFragment());
        // The child fragments appear after the bill types load. With SIGN_BILL as the only type,
        // the first child is the contract list.
        assertTrue(Backend.await(() -> !bills.getChildFragmentManager().getFragments().isEmpty()));
        BillListFragment list = (BillListFragment) bills.getChildFragmentManager().getFragments().get(0);
        // Waiting for row 1 means both bills are bound before any test touches them.
        assertTrue(Backend.await(() -> row(list, 1) != null));
        return list;
    }

    /** Whether the Alipay answer has reached this screen's action channel. */
    static boolean alipayAnswered(Class<?> screen) {
        // The channel is looked up by the screen's canonical name, the same key the @Before hook
        // resets; only an AlipayResult value counts, so the null left by that reset gives false.
        return new ActionViewModel().getOrCreateAction(screen.getCanonicalName(), null).getValue() instanceof AlipayResult;
    }

    static View row(Fragment list, int position) {
        RecyclerView recyclerView = list.getView().findViewById(R.id.recycler_view);
        // Returns null until the RecyclerView has bound a holder at that position, which lets
        // await poll this method.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Selects the first bill, opens the payment sheet and pays with the named method; gives the sheet's amount view. */
    private TextView payFirstBillWith(BillListFragment list, String method) throws Exception {
        Taps.tap(row(list, 0).findViewById(R.id.checked));
        Taps.tap(list.getView().findViewById(R.id.pay_btn));
        // The sheet is the top window after the pay tap. The method is chosen by tapping its
        // label's parent row, and the amount view is taken before paying so tests can check the
        // total the sheet showed.
        View sheet = Windows.top(main);
        assertTrue(Backend.await(() -> Windows.withText(sheet, method) != null));
        Taps.tap((View) Windows.withText(sheet, method).getParent());
        TextView amount = sheet.findViewById(R.id.need_pay_value);
        Taps.tap(sheet.findViewById(R.id.pay_btn));
        Backend.settle();
        return amount;
    }

    // E2
    @Test
    public void issuedContractBillsAreListedAndTheSelectionIsTotalled() throws Exception {
        BillListFragment list = contractBills();
        View root = list.getView();

        // The list request's body contains SUBJECT.
        assertTrue(backend.requestBody("getMyBillList").contains("\"SUBJECT\""));
        assertEquals("已出账单总金额：¥2300.00", text(root, R.id.total));
        assertEquals("房租", text(row(list, 0), R.id.bill_type));
        assertEquals("A101", text(row(list, 0), R.id.room_name));

        Taps.tap(row(list, 0).findViewById(R.id.checked));
        Taps.tap(row(list, 1).findViewById(R.id.checked));
        // 1500.00 + 800.00 gives ¥2300.00 once both boxes are ticked, and the pay button is then
        // enabled.
        assertEquals("¥2300.00", text(root, R.id.total_price_value));
        assertTrue(root.findViewById(R.id.pay_btn).isEnabled());
    }

    // E7
    @Test
    public void tappingABillOpensItsDetail() throws Exception {
        BillListFragment list = contractBills();
        backend.ok("getBillDetail", "{\"bill_no\":\"B2024001\",\"room_name\":\"A101\",\"bill_biz_type\":\"房租\","
                + "\"remaind_amount\":\"1400.00\",\"bill_pay_status\":\"PARTIAL_PAYMENT\",\"received_amount\":\"100.00\"}");

        Taps.tap(row(list, 0));
        assertTrue(Backend.await(() -> Screens.top(main) instanceof BillDetailFragmentNew));
        Backend.settle();

        View detail = Screens.top(main).getView();
        assertTrue(backend.requestBody("getBillDetail").contains("\"bill_id\":\"11\""));
        assertEquals("B2024001", text(detail, R.id.bill_id));
        // The price shows the remaining 1400.00 as a negative, and the received 100.00 appears in
        // the paid row, which is visible in this partial-payment case.
        assertEquals("-1400.00", text(detail, R.id.price));
        assertEquals("¥100.00", text(detail, R.id.yifu_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.yifukuan_layout).getVisibility());
    }

    // E2, E4: pay disabled at ¥0.00; nothing selected → no-op
    @Test
    public void withNothingSelectedPayIsOffAndOpensNoSheet() throws Exception {
        BillListFragment list = contractBills();
        View pay = list.getView().findViewById(R.id.pay_btn);

        assertEquals("¥0.00", text(list.getView(), R.id.total_price_value));
        assertFalse(pay.isEnabled());
        Taps.tap(pay);
        // No sheet opened, so the top window has no need_pay_value view.
        assertNull(Windows.top(main).findViewById(R.id.need_pay_value));
    }

    // E4, E14: the Alipay stand-in answers 6001 (cancelled): the order was made, no result page opens
    @Test
    public void alipayCancelledOrderOpensNoResultPage() throws Exception {
        BillListFragment list = contractBills();
        backend.ok("createOrder", "{\"result\":\"alipay-order\",\"order_id\":\"9\"}");

        TextView amount = payFirstBillWith(list, "支付宝");
        // The cancel answer only reaches the action channel, so the test waits for it there and
        // not for a screen change.
        assertTrue(Backend.await(() -> alipayAnswered(BillListFragment.class)));
        Backend.settle();

        assertEquals("¥1500.00", amount.getText().toString());
        String order = backend.requestBody("createOrder");
        // The order names the ALIPAYAPP channel, the BILL type and bill id 11, the first row.
        assertTrue(order, order.contains("\"ALIPAYAPP\"") && order.contains("\"BILL\"") && order.contains("\"11\""));
        // The bill screen stays on top, so the cancelled payment opened no result screen.
        assertTrue(Screens.top(main) instanceof BillFragment);
    }

    // E14: 9000 (paid) opens the success page with the amount paid
    @Test
    public void alipayPaidOpensTheSuccessPage() throws Exception {
        // This is set before contractBills so that PayTask answers paid when the sheet pays.
        PayTask.setResultForTest("9000", "", "");
        BillListFragment list = contractBills();
        backend.ok("createOrder", "{\"result\":\"alipay-order\",\"order_id\":\"9\"}");

        payFirstBillWith(list, "支付宝");

        assertTrue(Backend.await(() -> Screens.top(main) instanceof RechargeResultFragment));
        View result = Screens.top(main).getView();
        assertEquals("支付成功", text(result, R.id.recharge_status_text));
        // The success page shows the first bill's amount, ¥1500.00.
        assertEquals("¥1500.00", text(result, R.id.success_recharge_value));
    }

    // E4: the WeChat stand-in is not installed
    @Test
    public void wechatPayWithoutWechatSaysSo() throws Exception {
        BillListFragment list = contractBills();
        // The order result is itself a JSON string holding a prepayid, escaped once for JSON and
        // again for Java.
        backend.ok("createOrder", "{\"result\":\"{\\\"prepayid\\\":\\\"wx1\\\"}\",\"order_id\":\"9\"}");

        payFirstBillWith(list, "微信支付");

        // No WeChat package is installed in this test, so paying stops at the toast and the bill
        // screen stays on top.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.top(main) instanceof BillFragment);
    }

    // E4: the sheet offers the methods the server gives for the tenant's project
    @Test
    public void sheetOffersTheProjectsPayMethods() throws Exception {
        BillListFragment list = contractBills();
        // The sheet lists this one-method reply as a single item, and its request carries
        // project_id 5 from getRoomInfo.
        backend.ok("getPaymentMethod", "{\"order_channel_enum_list\":[\"ALIPAY\"]}");
        Taps.tap(row(list, 0).findViewById(R.id.checked));
        Taps.tap(list.getView().findViewById(R.id.pay_btn));

        View sheet = Windows.top(main);
        assertTrue(Backend.await(() -> Windows.withText(sheet, "支付宝") != null));
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.payment_method_recy)).getAdapter().getItemCount());
        assertTrue(backend.requestBody("getPaymentMethod").contains("\"project_id\":5"));
    }

    // E4: no method chosen
    @Test
    public void payWithoutAMethodAsksForOne() throws Exception {
        BillListFragment list = contractBills();
        Taps.tap(row(list, 0).findViewById(R.id.checked));
        Taps.tap(list.getView().findViewById(R.id.pay_btn));

        // Paying with no method chosen only shows a toast and never calls createOrder.
        Taps.tap(Windows.top(main).findViewById(R.id.pay_btn));

        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(backend.requestBody("createOrder"));
    }
}
