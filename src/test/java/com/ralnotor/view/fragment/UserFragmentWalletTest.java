package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.ccb.companybank.CCBMainActivity;
import com.ralnotor.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab's wallet entries: the bank wallet (its status is never loaded) and the bank's company page.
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
    public void walletTapWithoutALoadedStatusGoesToLogin() throws Exception { // I1
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}");
        MainActivity main = Screens.main(Screens.tenant());
        View me = meTab(main);

        List<Fragment> opened = new ArrayList<>();
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                opened.add(f);
            }
        }, false);

        Taps.tap(me.findViewById(R.id.wallet_layout));
        // the login screen opens (and, the user being signed in, closes itself); no wallet screen starts
        assertTrue(Backend.await(() -> !opened.isEmpty()));
        assertTrue(opened.get(0) instanceof LoginFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(backend.requestBody("getMywalletInfo"));
    }

    @Test
    public void ccbEntryOpensTheBankPageTheServerNames() throws Exception { // I7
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
        assertEquals("https://ccb.example/open?t=1", shadowOf(web).getLastLoadedUrl());
    }
}
