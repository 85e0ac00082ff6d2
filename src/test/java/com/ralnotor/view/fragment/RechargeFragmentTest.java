/*
 * Tests topping up through RechargeFragment. Backend queues the room, payment-method and coupon
 * replies, and PayTask's answer is set for each test. recharge opens the screen and waits until
 * both payment rows are bound. topUp and payByAlipay pick a method by its label, tap the recharge
 * button and read the createOrder body. @Before resets the stored amount and the action under
 * RechargeFragment's name, and @After sets PayTask back to the cancel answer, so a paid result
 * never carries into the next test.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.ActionViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Topping up the water & power balance, and the room's recharge records. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;

    @Before
    public void noPaymentInFlight() {
        // UserManager is a single shared instance, so an amount left by an earlier test would
        // otherwise still be there.
        UserManager.getInstance().setRechargeAmount("");
        // Dispatches null to the action kept under RechargeFragment's canonical name, so the test
        // starts with no earlier value in it.
        new ActionViewModel().getOrCreateAction(RechargeFragment.class.getCanonicalName(), null).dispatch(null);
    }

    @After
    public void alipayAnswersUnpaidAgain() {
        // Tests that need a paid answer set 9000 themselves before opening the screen, as
        // alipayPaidTopUpShowsTheResult does.
        PayTask.setResultForTest("6001", "", "用户取消");
    }

    /** The recharge screen of a room whose project offers WeChat Pay and Alipay, no coupons. */
    private RechargeFragment recharge() throws Exception {
        return recharge("[]");
    }

    /** The same with these coupons for top-ups. */
    private RechargeFragment recharge(String coupons) throws Exception {
        // The room's project_id 5 must reappear in the getPaymentMethod request. coupons becomes
        // the client_coupon_use_info_dtolist array.
        backend.ok("getRoomInfo", "{\"lease_id\":\"31\",\"room_id\":\"41\",\"project_id\":5}")
                .ok("getPaymentMethod", "{\"order_channel_enum_list\":[\"WEIXIN\",\"ALIPAY\"]}")
                .ok("getContractUseList", "{\"client_coupon_use_info_dtolist\":" + coupons + "}");
        main = Screens.main(Screens.tenant());
        RechargeFragment recharge = Screens.open(main, RechargeFragment.newInstance(null));
        RecyclerView methods = recharge.getView().findViewById(R.id.payment_method_recy);
        // Position 1 is the second of the two methods (WEIXIN, ALIPAY), so once it exists both
        // rows can be tapped.
        assertTrue(Backend.await(() -> methods.findViewHolderForAdapterPosition(1) != null));
        return recharge;
    }

    /** Types the amount, picks the method (when given) and taps 立即充值. */
    private static void topUp(RechargeFragment recharge, String amount, String method) throws Exception {
        View root = recharge.getView();
        ((EditText) root.findViewById(R.id.value)).setText(amount);
        if (method != null) {
            // The method is found by its visible label, and the tap goes to the label's parent,
            // the selectable row.
            Taps.tap((View) Windows.withText(root, method).getParent());
            Backend.settle();
        }
        Taps.tap(root.findViewById(R.id.recharge_now));
        Backend.settle();
    }

    // E10, E14: the Alipay stand-in answers 6001 (cancelled): no result page, the button is back
    @Test
    public void alipayCancelledTopUpKeepsTheRechargeScreen() throws Exception {
        RechargeFragment recharge = recharge();
        backend.ok("createOrder", "{\"result\":\"alipay-order\",\"order_id\":\"9\"}");
        assertEquals("无可用优惠券", text(recharge.getView(), R.id.coupon_text));

        topUp(recharge, "100", "支付宝");
        // Waits until Alipay has answered for this screen, then settles so the screen handles the
        // answer before the asserts.
        assertTrue(Backend.await(() -> BillListFragmentTest.alipayAnswered(RechargeFragment.class)));
        Backend.settle();

        String order = backend.requestBody("createOrder");
        // The order must carry the RECHANGE type, the ALIPAYAPP channel and the typed amount as a
        // quoted string.
        assertTrue(order, order.contains("\"RECHANGE\"") && order.contains("\"ALIPAYAPP\"") && order.contains("\"100\""));
        assertTrue(Screens.top(main) instanceof RechargeFragment);
        assertEquals("立即充值", text(recharge.getView(), R.id.recharge_now));
    }

    // E10: paid → result page that returns to the caller
    @Test
    public void alipayPaidTopUpShowsTheResult() throws Exception {
        PayTask.setResultForTest("9000", "", "");
        RechargeFragment recharge = recharge();
        backend.ok("createOrder", "{\"result\":\"alipay-order\",\"order_id\":\"9\"}");

        topUp(recharge, "100", "支付宝");

        // The result screen appears only after the paid answer is handled, hence await rather than
        // a single settle.
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RechargeResultFragment));
        View result = Screens.top(main).getView();
        assertEquals("支付成功", text(result, R.id.recharge_status_text));
        // The typed 100 is shown with ¥ and no decimals.
        assertEquals("¥100", text(result, R.id.success_recharge_value));
        assertEquals("返回", text(result, R.id.complete));
    }

    // E10: empty → recharge_empty; ≤0 → recharge_illegal; no method → choose_pay_type2_please
    @Test
    public void amountAndMethodAreChecked() throws Exception {
        RechargeFragment recharge = recharge();

        // Checks run in this order: empty, then not positive, then no method. Each one stops
        // before createOrder, which the final assertNull confirms for all three.
        topUp(recharge, "", null);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        topUp(recharge, "0", null);
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        topUp(recharge, "100", null);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(backend.requestBody("createOrder"));
    }

    // E10: amount over 1000 is clamped
    @Test
    public void anAmountOver1000IsClamped() throws Exception {
        RechargeFragment recharge = recharge();

        ((EditText) recharge.getView().findViewById(R.id.value)).setText("1500");

        // Typing 1500 is cut to 1000 both in the field and in the total to pay.
        assertEquals("1000", text(recharge.getView(), R.id.value));
        assertEquals("¥1000", text(recharge.getView(), R.id.total_pay_value));
    }

    /**
     * A single voucher worth 10 with pay_amount 90.00. For 100 typed, the screen shows 90.00 to
     * pay and a -¥10 discount.
     */
    private static final String COUPON_C9 = "[{\"coupon_number\":\"C9\",\"coupon_name\":\"水电立减10\","
            + "\"coupon_batch_type\":\"VOUCHER\",\"effect_time_type\":1,\"total_value\":\"10\",\"pay_amount\":\"90.00\"}]";

    /** Picks the one coupon of the coupon popup. */
    private void chooseTheCoupon(View root) throws Exception {
        // Opens the coupon popup, waits for its first row, ticks that row's check, then confirms
        // with right_menu.
        Taps.tap(root.findViewById(R.id.use_coupon_layout));
        View popup = Windows.top(main);
        RecyclerView coupons = popup.findViewById(R.id.recycler_view);
        assertTrue(Backend.await(() -> coupons.findViewHolderForAdapterPosition(0) != null));
        Taps.tap(coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checked));
        Taps.tap(popup.findViewById(R.id.right_menu));
    }

    /** Pays with Alipay; the order that was sent. */
    private String payByAlipay(View root) throws Exception {
        Taps.tap((View) Windows.withText(root, "支付宝").getParent());
        Backend.settle();
        Taps.tap(root.findViewById(R.id.recharge_now));
        Backend.settle();
        return backend.requestBody("createOrder");
    }

    /** The top-up screen with coupon C9 on offer and Alipay answering, 100 typed in. */
    private View hundredWithACouponOnOffer() throws Exception {
        // The settle after typing 100 lets the coupon query for that amount go out before the
        // asserts.
        RechargeFragment recharge = recharge(COUPON_C9);
        backend.ok("createOrder", "{\"result\":\"alipay-order\",\"order_id\":\"9\"}");
        View root = recharge.getView();
        ((EditText) root.findViewById(R.id.value)).setText("100");
        Backend.settle();
        return root;
    }

    // E10: a coupon from the coupon popup lowers the amount to pay and goes with the order
    @Test
    public void aChosenCouponPricesTheTopUp() throws Exception {
        View root = hundredWithACouponOnOffer();
        assertEquals("您有1张可用", text(root, R.id.coupon_text));
        // lastRequestBody is used because the coupon list is asked for again as the amount
        // changes; the latest request must carry 100.
        assertTrue(backend.lastRequestBody("getContractUseList").contains("\"amount\":100"));
        assertTrue(backend.requestBody("getPaymentMethod").contains("\"project_id\":5"));

        chooseTheCoupon(root);

        assertEquals("水电立减10", text(root, R.id.coupon_text));
        assertEquals("90.00", text(root, R.id.need_pay_value));
        assertEquals("-¥10", text(root, R.id.youhui_pay_value));

        String order = payByAlipay(root);
        // The order carries the coupon number and the amount after the discount, 100 − 10 = 90.00.
        assertTrue(order, order.contains("\"C9\"") && order.contains("\"90.00\""));
    }

    // E10: a coupon chosen for one amount is dropped when the amount is changed
    @Test
    public void changingTheAmountDropsTheChosenCoupon() throws Exception {
        View root = hundredWithACouponOnOffer();
        chooseTheCoupon(root);

        ((EditText) root.findViewById(R.id.value)).setText("200");
        // Lets the change to 200 be handled before paying, so the order reflects the new amount
        // without C9.
        Backend.settle();
        String order = payByAlipay(root);
        assertTrue(order, !order.contains("\"C9\"") && order.contains("200"));
    }

    // E11
    @Test
    public void recordsListsTheRoomsTopUps() throws Exception {
        RechargeFragment recharge = recharge();
        // One record with coupon true, so the coupon flag is visible and the amount is shown with
        // the ￥ prefix.
        backend.ok("getRechargeRecord", "{\"total\":1,\"payment_records\":[{\"recharge_amount\":\"100.00\","
                + "\"payment_contact\":\"支付宝\",\"pay_time\":1700000000000,\"coupon\":true}]}");

        // right_menu opens the records screen, which appears only after its request is answered,
        // hence the waits.
        Taps.tap(recharge.getView().findViewById(R.id.right_menu));
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RoomRechargeRecordFragment));
        View records = Screens.top(main).getView();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        assertTrue(Backend.await(() -> list.findViewHolderForAdapterPosition(0) != null));

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("充值记录", text(records, R.id.title));
        assertEquals("￥100.00", text(row, R.id.pay_amount));
        assertEquals("支付宝", text(row, R.id.pay_contact));
        assertEquals(View.VISIBLE, row.findViewById(R.id.quan_flag).getVisibility());
    }
}
