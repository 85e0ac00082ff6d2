/*
 * Drives the Me tab and the rebate wallet under Robolectric, with the Backend rule answering each
 * named call with queued JSON. Each test builds MainActivity, either through meTab or directly,
 * then taps views and calls Backend.settle so pending work finishes. It then asserts on views,
 * toasts, dialogs or the top screen's arguments. wallet queues every reply the wallet reads before
 * the Me tab opens, because the tab already shows the balance. main is shared by the helpers, the
 * tests and the @After, which ends the screens.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rebate wallet on the Me tab: balances, withdrawal, income, ledger, mall orders (H21–H24). */
@RunWith(RobolectricTestRunner.class)
public class RebateWalletTest {

    /**
     * Reply to getUserInfo; its user_phone is the value the withdrawal test expects inside the RN
     * page's param.
     */
    private static final String USER = "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"user_phone\":\"13800138000\"}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by meTab or by a test before any tap; endScreens receives it as it stands.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        EndScreens.end(main);
    }

    private static String text(View root, int id) {
        return RepairCleanOrdersTest.text(root, id);
    }

    /**
     * The user info is queued before the activity is built so the Me tab gets it on its first
     * load. The tap on layout_user switches to the tab, and settle lets it load. The tab is a
     * child of MainFragment, and both are found by their class's canonical name used as the tag.
     */
    private UserFragment meTab() throws Exception {
        backend.ok("getUserInfo", USER);
        main = Screens.main(Screens.tenant());
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        return (UserFragment) mainFragment.getChildFragmentManager().findFragmentByTag(UserFragment.class.getCanonicalName());
    }

    /**
     * frozen is the whole getFrozenCapital reply, and alipayBound is spliced into
     * exist_binding_account. The date range (2025-11 to 2026-2) is what the ledger's month picker
     * offers.
     */
    private RebateWalletFragment wallet(String frozen, boolean alipayBound) throws Exception {
        backend.ok("getAccountBalance", "{\"account_balance\":\"66.00\",\"income_total\":\"80.00\",\"payment_total\":\"14.00\","
                + "\"detail_list\":[{\"name\":\"余额提现\",\"amount\":\"-14.00\",\"order_id\":\"W1\",\"order_date_time\":1767225600000}]}")
                .ok("getIncomeAccount", "{\"income_total\":\"12.00\",\"income_amount\":\"12.00\","
                        + "\"detail_list\":[{\"name\":\"淘宝订单返利\",\"amount\":\"2.00\",\"order_id\":\"T1\",\"order_date_time\":1767225600000}]}")
                .ok("getFrozenCapital", frozen)
                .ok("getAliPayAccount", "{\"exist_binding_account\":" + alipayBound + "}")
                .ok("getStartAndEndDate", "{\"min_year\":2025,\"min_month\":11,\"max_year\":2026,\"max_month\":2}");
        UserFragment me = meTab();
        // The Me tab already shows account_balance from the queued getAccountBalance reply, which
        // proves the wallet replies were in place before the tab loaded.
        assertEquals("66.00", text(me.getView(), R.id.zhanghuyue_value));
        Taps.tap(me.getView().findViewById(R.id.rebate_wallet_layout));
        Backend.settle();
        assertTrue(Screens.top(main) instanceof RebateWalletFragment);
        return (RebateWalletFragment) Screens.top(main);
    }

    // H21
    @Test
    public void walletShowsBalancesAndWithdrawsToTheBoundAlipay() throws Exception {
        // amount 0 with exist_frozen true is the case where withdrawal goes ahead;
        // withdraw_time_horizon is shown word for word.
        View view = wallet("{\"amount\":\"0\",\"exist_frozen\":true,\"withdraw_time_horizon\":\"每月10日可提现\"}", true).getView();
        assertEquals("我的账户", text(view, R.id.title));
        assertEquals("66.00", text(view, R.id.zhanghuyue_value));
        assertEquals("12.00", text(view, R.id.ruzhangzhong_value));
        assertEquals("每月10日可提现", text(view, R.id.withdrawal_date));

        Taps.tap(view.findViewById(R.id.yuetixian));
        Backend.settle();

        // With Alipay bound, the withdrawal opens an RN page; its param carries the phone from
        // USER.
        assertTrue(Screens.top(main) instanceof RNFragment);
        assertEquals("WithdrawalPage", Screens.top(main).getArguments().getString("page"));
        assertTrue(Screens.top(main).getArguments().getString("param").contains("13800138000"));
    }

    // H21
    @Test
    public void aWithdrawalUnderReviewBlocksAnother() throws Exception {
        // exist_frozen false with amount 14.00 is the under-review case: the frozen line shows the
        // amount, and a tap gives a toast instead of a new screen.
        View view = wallet("{\"amount\":\"14.00\",\"exist_frozen\":false}", true).getView();
        assertEquals("冻结资金¥14.00（提现审核中）", text(view, R.id.dongjie_value));

        Taps.tap(view.findViewById(R.id.yuetixian));
        Backend.settle();

        // Compared exactly, including the newline and the padding spaces.
        assertEquals("存在提现审核订单\n    不可重复提现  ", ShadowToast.getTextOfLatestToast());
    }

    // H21
    @Test
    public void withdrawingWithoutAlipayAsksToBindIt() throws Exception {
        View view = wallet("{\"amount\":\"0\",\"exist_frozen\":true}", false).getView();

        Taps.tap(view.findViewById(R.id.yuetixian));
        Backend.settle();
        // The binding prompt is a dialog whose title is read from its content view; confirm then
        // opens the bind page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您需绑定支付宝才能提现哦", text(dialog.findViewById(android.R.id.content), R.id.title));
        Taps.tap(dialog.findViewById(R.id.confirm));
        Backend.settle();

        assertEquals("bindAliPayPage", Screens.top(main).getArguments().getString("page"));
    }

    // H21
    @Test
    public void withdrawalRecordsOpenInRn() throws Exception {
        View view = wallet("{\"amount\":\"0\",\"exist_frozen\":true}", true).getView();

        Taps.tap(view.findViewById(R.id.right_menu));
        Backend.settle();

        assertEquals("WithDrawRecordPage", Screens.top(main).getArguments().getString("page"));
    }

    // H22
    @Test
    public void pendingIncomeIsListed() throws Exception {
        RebateWalletFragment wallet = wallet("{\"amount\":\"0\",\"exist_frozen\":true}", true);
        ViewPager pages = wallet.getView().findViewById(R.id.view_pager);
        // Page 0 is the income list built from getIncomeAccount: the total comes from income_total
        // and the row from detail_list.
        View income = pages.getChildAt(0);

        assertEquals("预计入账总收入：¥12.00", text(income, R.id.total));
        View row = RepairCleanOrdersTest.row(income, R.id.recycler_view, 0);
        assertEquals("淘宝订单返利", text(row, R.id.name));
        assertEquals("2.00", text(row, R.id.price));
    }

    // H23
    @Test
    public void balanceLedgerFiltersByMonthAndType() throws Exception {
        RebateWalletFragment wallet = wallet("{\"amount\":\"0\",\"exist_frozen\":true}", true);
        ViewPager pages = wallet.getView().findViewById(R.id.view_pager);
        // Moving to page 1 makes the ledger exist; it is then taken as the second child fragment,
        // so the child order must follow the pager order.
        pages.setCurrentItem(1);
        Backend.settle();
        RebateYuEFragment ledger = (RebateYuEFragment) wallet.getChildFragmentManager().getFragments().get(1);
        View view = ledger.getView();
        // Both totals come from payment_total and income_total of the getAccountBalance reply.
        assertEquals("总支出：¥ 14.00     总收入：¥ 80.00", text(view, R.id.total));
        assertEquals("余额提现", text(RepairCleanOrdersTest.row(view, R.id.recycler_view, 0), R.id.name));

        Taps.tap(view.findViewById(R.id.time_filter_tv));
        // The month picker is a popup window, fetched as the application's latest popup. Pressing
        // ok untouched keeps the max year and month (2026 and 2), which the filter shows as
        // "2026-2".
        View picker = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Taps.tap(picker.findViewById(R.id.ok));
        Backend.settle();
        assertEquals("2026-2", text(view, R.id.time_filter_tv));
        Taps.tap(view.findViewById(R.id.type_filter));
        Backend.settle();
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.filter_type_income));
        Backend.settle();

        // the ledger's neighbour pages ask for the balance too: look for the filtered request among them
        assertTrue(backend.requestBodies("getAccountBalance").toString(), Backend.await(() -> {
            for (String sent : backend.requestBodies("getAccountBalance")) {
                if (sent.contains("\"member_type\":\"INCOME\"") && sent.contains("\"transaction_type\":\"2026-2\"")) {
                    return true;
                }
            }
            return false;
        }));
    }

    // H23
    @Test
    public void noDateRangeNoMonthFilter() throws Exception {
        // The ledger is opened directly with no getStartAndEndDate reply queued, so no range is
        // known and the time filter gives a toast instead of the picker.
        backend.ok("getUserInfo", USER);
        main = Screens.main(Screens.tenant());
        RebateYuEFragment ledger = Screens.open(main, (RebateYuEFragment) RebateYuEFragment.newInstance());

        Taps.tap(ledger.getView().findViewById(R.id.time_filter_tv));

        assertEquals("无时间范围可选", ShadowToast.getTextOfLatestToast());
    }

    // H24
    @Test
    public void myOrdersOpenTheRnOrderList() throws Exception {
        // No getMenuList reply is queued here, so order_layout stays visible and tappable.
        UserFragment me = meTab();

        Taps.tap(me.getView().findViewById(R.id.order_layout));
        Backend.settle();

        assertEquals("MyOrderListPage", Screens.top(main).getArguments().getString("page"));
    }

    // H24
    @Test
    public void myOrdersHiddenByTheMenu() throws Exception {
        // A menu entry with business_code SCDD and menu_status HIDE turns the order row to GONE.
        backend.ok("getMenuList", "{\"company_codes_menu_dtos\":[{\"business_code\":\"SCDD\",\"menu_status\":\"HIDE\"}]}");
        UserFragment me = meTab();

        assertEquals(View.GONE, me.getView().findViewById(R.id.order_layout).getVisibility());
    }
}
