/*
 * Robolectric tests drive the self-service water screens from a tenant's MainActivity. The Backend
 * rule answers each named API call with canned JSON, and Backend.settle or Backend.await lets the
 * resulting work finish before the assertions run. Most tests open the wallet through water, which
 * fixes the balance, the red-packet balance and one red packet of 5. They then tap into top-up,
 * withdrawal, records or the scanner and inspect the screen that Screens.top reports. Scanner
 * tests grant the camera permission and feed a code straight into the ZBarView callback. Both
 * @After methods reset state that outlives a test: the open screens and the PayTask test result.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.activity.MainActivity;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Self-service water: wallet, red packet, top-up, withdrawal, records, scanning a dispenser (H7–H12, H16 scan). */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceWaterTest {

    /**
     * A JUnit rule, so each test instance gets its own stubs and recorded request bodies. Each
     * call must be stubbed with ok or answer before the screen that sends it is opened.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Assigned in every test so that endScreens can tear down that activity's screens afterwards.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        EndScreens.end(main);
    }

    @After
    public void unpaid() {
        // The PayTask result is set statically and lasts across tests. Restoring a cancelled
        // result with a user-cancelled message means that only a test which sets its own result,
        // like the Alipay top-up, sees a successful payment.
        PayTask.setResultForTest("6001", "", "用户取消");
    }

    /**
     * Builds the getDrankWallet body. The total and the red-packet balance vary per test, while
     * the packet itself is fixed at amount 5 and count 1, which is what the claim dialog and the
     * "1 red packet" line show.
     */
    private static String wallet(String total, String redPacketBalance) {
        return "{\"wallet_dto\":{\"total_amount\":\"" + total + "\",\"red_wap_amount\":\"" + redPacketBalance + "\"},"
                + "\"red_wrap_dto\":{\"amount\":\"5\",\"count\":1,\"red_wrap_id\":3}}";
    }

    /**
     * The wallet response is stubbed first because the fragment asks for it as it opens. The
     * returned fragment is already on screen.
     */
    private SelfServiceWaterFragment water(MainActivity main, String total, String redPacketBalance) throws Exception {
        backend.ok("getDrankWallet", wallet(total, redPacketBalance));
        return Screens.open(main, new SelfServiceWaterFragment());
    }

    /**
     * Reuses RepairCleanOrdersTest's helper so that text is read from views the same way in both
     * test classes.
     */
    private static String text(View root, int id) {
        return RepairCleanOrdersTest.text(root, id);
    }

    // H7
    @Test
    public void walletShowsTheBalanceAndAllowsScanning() throws Exception {
        main = Screens.main(Screens.tenant());
        // A total of 12.50 with a red-packet balance of 0 is the case where scanning is enabled
        // and the unclaimed-packet card is visible.
        View view = water(main, "12.50", "0").getView();

        assertEquals("自助饮水", text(view, R.id.title));
        assertEquals("12.50", text(view, R.id.balance));
        assertTrue(view.findViewById(R.id.scan).isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.hongbao_layout).getVisibility());
        assertEquals("您有1个红包待领取", text(view, R.id.count));
    }

    // H7
    @Test
    public void anEmptyWalletCannotScan() throws Exception {
        main = Screens.main(Screens.tenant());
        View view = water(main, "0.00", "0").getView();

        // With a total of 0.00 the scan button must be disabled, so no dispenser can be started
        // without funds.
        assertFalse(view.findViewById(R.id.scan).isEnabled());
    }

    // H8
    @Test
    public void claimTheWaterRedPacket() throws Exception {
        // The claim reply is stubbed before opening because the tap below sends
        // getDrankDrawRedWrap.
        backend.ok("getDrankDrawRedWrap", "{\"result_code\":\"SUCCESS\"}");
        main = Screens.main(Screens.tenant());
        View view = water(main, "12.50", "0").getView();

        Taps.tap(view.findViewById(R.id.receiving_red_envelope));
        // The claim dialog is the latest dialog shown. Its amount of 5 comes from red_wrap_dto in
        // the wallet stub.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("5", text(dialog.findViewById(android.R.id.content), R.id.renminbi_value));
        Taps.tap(dialog.findViewById(R.id.lingqu_layout));
        // Settling lets the claim reply arrive before the dialog's text and enabled state are
        // checked.
        Backend.settle();

        assertEquals("领取成功", text(dialog.findViewById(android.R.id.content), R.id.lingqu));
        // After a successful claim the button is disabled, so the same packet cannot be claimed
        // twice.
        assertFalse(dialog.findViewById(R.id.lingqu_layout).isEnabled());
        assertTrue(backend.requestBody("getDrankDrawRedWrap") != null);
    }

    // H8
    @Test
    public void aRedPacketIsClaimedOnlyOnceTheLastOneIsSpent() throws Exception {
        main = Screens.main(Screens.tenant());
        // A red-packet balance of 3.00 that is not yet spent blocks a new claim: the claim control
        // is disabled and the tip is shown.
        View view = water(main, "12.50", "3.00").getView();

        assertFalse(view.findViewById(R.id.receiving_red_envelope).isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tip).getVisibility());
    }

    // H9
    @Test
    public void topUpTheWaterWalletWithAlipay() throws Exception {
        // Stubs the top-up screen: amounts 10 and 20, a single Alipay payment type, and the
        // created order with its id.
        backend.ok("getDrankAmountList", "{\"amount_list\":[\"10\",\"20\"]}")
                .ok("getDrankPayType", "{\"pay_types\":[{\"pay_type_code\":\"ALIPAY\",\"pay_type_name\":\"支付宝\"}]}")
                .ok("createOrder", "{\"result\":\"alipay-order\",\"order_id\":\"O2\"}");
        // This result makes the payment end as a success, which the result page asserts. The
        // @After method puts the cancelled result back.
        PayTask.setResultForTest("9000", "", "");
        main = Screens.main(Screens.tenant());
        View wallet = water(main, "12.50", "0").getView();
        Taps.tap(wallet.findViewById(R.id.chongzhi));
        Backend.settle();
        assertTrue(Screens.top(main) instanceof SelfServiceWaterRecharge);
        View view = Screens.top(main).getView();
        // The first amount, 10, is preselected as the amount to pay.
        assertEquals("10", text(view, R.id.need_pay_value));

        // Row 1 picks the second amount, 20, which the order body must then contain.
        Taps.tap(RepairCleanOrdersTest.row(view, R.id.recharge_amount_recyclerview, 1).findViewById(R.id.item));
        // Row 0 chooses Alipay. Without a chosen method, go_pay only shows a toast, as the next
        // test checks.
        Taps.tap(RepairCleanOrdersTest.row(view, R.id.payment_method_recy, 0));
        Backend.settle();
        Taps.tap(view.findViewById(R.id.go_pay));

        // The result page appears only after the asynchronous payment, so await polls rather than
        // relying on one settle.
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RechargeResultFragment));
        assertEquals("支付成功", text(Screens.top(main).getView(), R.id.recharge_status_text));
        String order = backend.requestBody("createOrder");
        // The order body must carry the drink-recharge type, the chosen amount "20" and the Alipay
        // app pay code. The body is also the failure message, which shows what was actually sent.
        assertTrue(order, order.contains("DRINK_RECHANGE") && order.contains("\"20\"") && order.contains("ALIPAYAPP"));
    }

    // H9
    @Test
    public void topUpNeedsAPaymentMethod() throws Exception {
        backend.ok("getDrankAmountList", "{\"amount_list\":[\"10\"]}")
                .ok("getDrankPayType", "{\"pay_types\":[{\"pay_type_code\":\"ALIPAY\"}]}");
        main = Screens.main(Screens.tenant());
        // Opened directly with no payment row chosen, so go_pay has no method to use.
        SelfServiceWaterRecharge recharge = Screens.open(main, new SelfServiceWaterRecharge());

        Taps.tap(recharge.getView().findViewById(R.id.go_pay));

        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    // H10
    @Test
    public void withdrawTheWaterBalance() throws Exception {
        // getDrankBalance supplies the withdrawable 12.5, and getDrinkWithDraw succeeds with an
        // empty body.
        backend.ok("getDrankBalance", "{\"drink_total\":\"12.5\"}")
                .ok("getDrinkWithDraw", "{}");
        main = Screens.main(Screens.tenant());
        View wallet = water(main, "12.50", "0").getView();
        Taps.tap(wallet.findViewById(R.id.tixian));
        Backend.settle();
        assertTrue(Screens.top(main) instanceof SelfServiceWaterWithdrawal);
        View view = Screens.top(main).getView();
        // The shown amount "12.5" matches getDrankBalance rather than the wallet's "12.50", so the
        // withdrawal screen reads its own balance call.
        assertEquals("12.5", text(view, R.id.withdrawal_value));

        Taps.tap(view.findViewById(R.id.withdrawal));
        Backend.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the start of the title is checked, so any detail after the success words may vary.
        assertTrue(text(dialog.findViewById(android.R.id.content), R.id.title).startsWith("提现成功"));
        assertTrue(backend.requestBody("getDrinkWithDraw") != null);
    }

    // H10
    @Test
    public void withdrawingWhileWaterRunsAsksToTurnItOff() throws Exception {
        // The reply has status_code 500 and an empty message. The screen must show its own prompt
        // to turn the water off and settle up, not the server's text.
        backend.answer("getDrinkWithDraw", "{\"status_code\":\"500\",\"message\":\"\"}");
        main = Screens.main(Screens.tenant());
        // newInstance takes the withdrawable amount directly, so no balance call is needed.
        SelfServiceWaterWithdrawal withdrawal = Screens.open(main, SelfServiceWaterWithdrawal.newInstance(12.5f));

        Taps.tap(withdrawal.getView().findViewById(R.id.withdrawal));
        Backend.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您当前可能正在用水，\n请关水结账后再申请提现", text(dialog.findViewById(android.R.id.content), R.id.title));
    }

    // H10
    @Test
    public void nothingToWithdrawDisablesTheButton() throws Exception {
        main = Screens.main(Screens.tenant());
        // An amount of 0 leaves nothing to withdraw, so the button starts disabled.
        SelfServiceWaterWithdrawal withdrawal = Screens.open(main, SelfServiceWaterWithdrawal.newInstance(0f));

        assertFalse(withdrawal.getView().findViewById(R.id.withdrawal).isEnabled());
    }

    // H11
    @Test
    public void usageAndTopUpRecordsAreListedInTheirTabs() throws Exception {
        // One usage record paid from the balance and one Alipay top-up record. The rows must read
        // "balance payment-1.00", "Alipay top-up" and "+20".
        backend.ok("getDrankUseWaterList", "{\"wallet_consume_dtos\":[{\"pay_type\":\"BALANCE\",\"pay_amount\":\"1.00\",\"consume_time\":1767225600000}]}")
                .ok("getDrankRechargeList", "{\"wallet_recharge_dtos\":[{\"business_type\":\"RECHARGE\",\"pay_type\":\"ALIPAY\","
                        + "\"pay_amount\":\"20\",\"recharge_time\":\"1767225600000\"}]}");
        main = Screens.main(Screens.tenant());
        SelfServiceWaterFragment water = water(main, "12.50", "0");
        ViewPager pager = water.getView().findViewById(R.id.view_pager);

        // The first tab's list is filled once the wallet opens, so its row can be read without
        // switching tabs.
        View usage = RepairCleanOrdersTest.row(pager.getChildAt(0), R.id.recyclerview, 0);
        assertEquals("余额支付-1.00", text(usage, R.id.right));
        // Switching to the second tab and then settling lets the top-up list load before its row
        // is read from the second child fragment.
        pager.setCurrentItem(1);
        Backend.settle();
        View topUp = RepairCleanOrdersTest.row(water.getChildFragmentManager().getFragments().get(1).getView(), R.id.recyclerview, 0);
        assertEquals("支付宝充值", text(topUp, R.id.center));
        assertEquals("+20", text(topUp, R.id.right));
    }

    // H12
    @Test
    public void scanningADispenserOpensItsWaterPage() throws Exception {
        // The camera permission is granted first so that the scan screen opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Screens.main(Screens.tenant());
        View wallet = water(main, "12.50", "0").getView();
        Taps.tap(wallet.findViewById(R.id.scan));
        Backend.settle();
        assertTrue(Screens.top(main) instanceof SelfSericeWaterScanFragment);

        ((ZBarView) Screens.top(main).getView().findViewById(R.id.zbarview)).onScanResult("drink://https://water.example/open?dev=8");
        Backend.settle();

        assertTrue(Screens.top(main) instanceof DrinkWebViewFragment);
        String url = Screens.top(main).getArguments().getString("URL");
        assertTrue(url, url.startsWith("https://water.example/open?dev=8&token=") && url.contains("&user_id=1001"));
    }

    // H12
    @Test
    public void anUnknownCodeIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Screens.main(Screens.tenant());
        SelfSericeWaterScanFragment scan = Screens.open(main, new SelfSericeWaterScanFragment());

        ((ZBarView) scan.getView().findViewById(R.id.zbarview)).onScanResult("https://elsewhere.example/");

        // A code without a recognised prefix is refused with a toast that asks the user to use the
        // app's QR code or upgrade the app.
        assertEquals("请使用示例应用二维码或者请将示例App升级至最高版本", ShadowToast.getTextOfLatestToast());
    }

    // H16
    @Test
    public void scanningABreakfastCodeOpensItsGoodsPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Screens.main(Screens.tenant());
        SelfSericeWaterScanFragment scan = Screens.open(main, new SelfSericeWaterScanFragment());

        ((ZBarView) scan.getView().findViewById(R.id.zbarview)).onScanResult("lexiangzhu_product_id:77");
        Backend.settle();

        // A code with the lexiangzhu_product_id: prefix opens the React Native goods detail page,
        // with the id after the colon passed as product_id.
        assertTrue(Screens.top(main) instanceof RNFragment);
        assertEquals("GoodsDetailPage", Screens.top(main).getArguments().getString("page"));
        assertTrue(Screens.top(main).getArguments().getString("param").contains("\"product_id\":\"77\""));
    }
}
