/*
 * Checks the two wallet entries on the Me tab. The first is the bank wallet, whose tap goes to the
 * wallet home when getMywalletInfo reports an opened account and to ID-card verification
 * otherwise. The second is the bank's company page, reached through a URL that getCcbUrl returns.
 * The tests stub the backend answers, open the tab with meTab, and then inspect the intent the tap
 * started. Where the next screen matters, they build that activity from the intent themselves.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.ccb.companybank.CCBMainActivity;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.activity.WalletHomeActivity;
import com.ralnotor.view.activity.WalletIDCardAuthActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab's wallet entries: the bank wallet, routed by its account status, and the bank's company page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentWalletTest {

    @Rule
    public Backend backend = new Backend();

    /** The Me tab as a person opens it from the bottom bar. */
    private static View meTab(MainActivity main) throws Exception {
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();
        return main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName())
                .getChildFragmentManager().findFragmentByTag(UserFragment.class.getCanonicalName()).getView();
    }

    @Test
    public void openedWalletShowsItsBalanceAndOpensTheWalletHome() throws Exception { // I1, I2
        // Each answer is stubbed before the main screen is built, so the tab's first loads receive
        // them.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("getMywalletInfo", "{\"acc_status\":\"yes\",\"balance\":\"1024.50\",\"bank_name\":\"中国建设银行\"}")
                .ok("getCcbWalletDetail", "{\"user_name\":\"张三\",\"bank_name\":\"中国建设银行\",\"balance\":\"1024.50\"}");
        MainActivity main = Screens.main(Screens.tenant());
        View me = meTab(main);
        // The balance arrives after an asynchronous load, so the test waits for the text instead
        // of reading it at once.
        assertTrue(Backend.await(() -> "1024.50".equals(((TextView) me.findViewById(R.id.yue_value)).getText().toString())));

        Taps.tap(me.findViewById(R.id.wallet_layout));
        Intent wallet = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletHomeActivity.class.getName(), wallet.getComponent().getClassName());
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class, wallet).setup().get();
        assertTrue(Backend.await(() -> "1024.50".equals(((TextView) home.findViewById(R.id.yue_value)).getText().toString())));
        // The title is made from user_name in getCcbWalletDetail, here "张三" followed by "的钱包".
        assertEquals("张三的钱包", ((TextView) home.findViewById(R.id.user_wallet)).getText().toString());
    }

    @Test
    public void walletNotOpenedStartsTheOpeningWithTheIdCard() throws Exception { // I1, I3
        // acc_status is "NO" here and "yes" in the opened-wallet test. These two values are the
        // only ones the tests show choosing between the two screens.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("getMywalletInfo", "{\"acc_status\":\"NO\",\"tip1\":\"开通钱包\"}");
        MainActivity main = Screens.main(Screens.tenant());
        View me = meTab(main);
        // Shows that the tip1 text from the server is what the tab displays for an unopened
        // wallet.
        assertTrue(Backend.await(() -> "开通钱包".equals(((TextView) me.findViewById(R.id.tip1)).getText().toString())));

        Taps.tap(me.findViewById(R.id.wallet_layout));
        // No wait is needed here, because this tap starts the next activity synchronously, without
        // a backend call.
        assertEquals(WalletIDCardAuthActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ccbEntryOpensTheBankPageTheServerNames() throws Exception { // I7
        // show_app_blue_pay set to 1 is what makes the bank entry visible in this test.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"show_app_blue_pay\":1}")
                .ok("getCcbUrl", "{\"url\":\"https://ccb.example/open?t=1\"}");
        MainActivity main = Screens.main(Screens.tenant());
        View me = meTab(main);
        View ccb = me.findViewById(R.id.ccb_layout);
        assertEquals(View.VISIBLE, ccb.getVisibility());

        Taps.tap(ccb);
        assertTrue(Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent bank = shadowOf(main).getNextStartedActivity();
        assertEquals(CCBMainActivity.class.getName(), bank.getComponent().getClassName());

        CCBMainActivity page = Robolectric.buildActivity(CCBMainActivity.class, bank).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // Shows that the URL from getCcbUrl reaches the web view unchanged.
        assertEquals("https://ccb.example/open?t=1", shadowOf(web).getLastLoadedUrl());
    }
}
