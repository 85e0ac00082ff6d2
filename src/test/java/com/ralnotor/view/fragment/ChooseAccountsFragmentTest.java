/*
 * Signs in with a mobile number that has two accounts. The first login reply only sets
 * two_accounts, which must open the chooser without signing in. Choosing the personal account then
 * sends a second login and signs in as user 1001. The stubbed login reply is swapped between the
 * two taps, so the order of stubbing and tapping matters.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.UserInfoViewModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B3: one mobile with both a company and a personal account. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAccountsFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by the test and closed by endScreens afterwards.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        MeTab.end(main);
    }

    @Test
    public void aLoginWithTwoAccountsOpensTheChooserAndTheChosenTypeSignsIn() throws Exception { // B3
        // Drops cached user info before starting signed out.
        UserInfoViewModel.clearCaches();
        // A null user starts signed out, with the login screen on top.
        main = Screens.main(null);
        backend.ok("getHostUrl", "{\"domain_names\":[]}").ok("login", "{\"two_accounts\":true}");
        LoginFragment login = (LoginFragment) Screens.top(main);
        ((TextView) login.getView().findViewById(R.id.mobile_number)).setText("13800138000");
        ((TextView) login.getView().findViewById(R.id.password)).setText("abc123");
        // Login needs the agreement ticked first.
        LoginFragmentTest.tickAgreement(login.getView().findViewById(R.id.yonghuxieyi));
        Taps.tap(login.getView().findViewById(R.id.login));

        assertTrue(Backend.await(() -> Screens.top(main) instanceof ChooseAccountsFragment));
        // The two_accounts reply alone does not sign the user in.
        assertFalse(UserManager.getInstance().isLoggedIn());
        ChooseAccountsFragment choose = (ChooseAccountsFragment) Screens.top(main);
        assertEquals("13800138000", ((TextView) choose.getView().findViewById(R.id.tel_value)).getText().toString());

        backend.ok("login", LoginFragmentTest.LOGIN);
        Taps.tap(choose.getView().findViewById(R.id.person));
        // Choosing an account closes the chooser once the second login succeeds.
        assertTrue(Backend.await(() -> !choose.isAdded()));
        // lastRequestBody reads the second login request, which must name PERSON_ACCOUNT and
        // resend the typed password as loginCert.
        String body = backend.lastRequestBody("login");
        assertTrue(body, body.contains("\"app_account_type\":\"PERSON_ACCOUNT\"") && body.contains("\"loginCert\":\"abc123\""));
        assertEquals("1001", UserManager.getInstance().getUserInfo().getUserId());
    }
}
