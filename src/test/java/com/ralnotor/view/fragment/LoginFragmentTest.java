/*
 * Checks the login screen that a start with no signed-in user opens over the home tab, covering
 * password login, SMS-code login and the refusals that send nothing. Before each test the view
 * model caches are cleared, an activity is built with no user, and the login fragment is taken
 * from the top; afterwards MeTab.end closes that activity. A refused login shows a toast and
 * records no getHostUrl request. An accepted one records getHostUrl and login requests, and the
 * fragment removes itself.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.UserInfoViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B1, B2: the login screen, which a signed-out start opens over the home tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * USER is embedded in LOGIN as user_info_dto; its user_id is what UserManager must hold after
     * a login.
     */
    static final String USER = "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"user_phone\":\"13800138000\"}";
    /** The answer of a login: the token and the user. */
    static final String LOGIN = "{\"token\":\"tok-1001\",\"user_info_dto\":" + USER + "}";

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;

    @After
    public void endScreens() {
        MeTab.end(main);
    }
    private LoginFragment login;

    @Before
    public void openLoginFromTheRoomTab() throws Exception {
        UserInfoViewModel.clearCaches();
        // A null user gives a signed-out start, so the top fragment is the login screen; the cast
        // fails otherwise.
        main = Screens.main(null);
        login = (LoginFragment) Screens.top(main);
    }

    /** Ticks "我已阅读并同意" as a person taps it: the first span of the agreement line. */
    static void tickAgreement(TextView agreement) {
        Spanned text = (Spanned) agreement.getText();
        // Takes the first clickable span within characters 0 to 6 as the tick, and calls its
        // onClick as a tap on that text would.
        text.getSpans(0, 6, ClickableSpan.class)[0].onClick(agreement);
    }

    private void type(int id, String text) {
        ((EditText) login.getView().findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginSendsTheCredentialsAndClosesOnceSignedIn() throws Exception { // B1
        backend.ok("getHostUrl", "{\"domain_names\":[]}").ok("login", LOGIN);
        // Login stays disabled until both mobile and password have text.
        assertFalse(login.getView().findViewById(R.id.login).isEnabled());
        type(R.id.mobile_number, "13800138000");
        type(R.id.password, "abc123");
        assertTrue(login.getView().findViewById(R.id.login).isEnabled());
        tickAgreement(login.getView().findViewById(R.id.yonghuxieyi));

        Taps.tap(login.getView().findViewById(R.id.login));
        // Login completes in the background, so the test waits until the fragment is removed.
        assertTrue(Backend.await(() -> !login.isAdded()));

        String body = backend.lastRequestBody("login");
        assertTrue(body, body.contains("\"loginType\":\"PASSWORD\"") && body.contains("\"loginCert\":\"abc123\"")
                && body.contains("\"mobile\":\"13800138000\""));
        assertEquals("1001", UserManager.getInstance().getUserInfo().getUserId());
        // The token is stored through SpUtils under the key Token.
        assertEquals("tok-1001", SpUtils.getString("Token", null));
    }

    @Test
    public void loginWithoutTheAgreementTickedIsRefused() throws Exception { // B1
        type(R.id.mobile_number, "13800138000");
        type(R.id.password, "abc123");
        Taps.tap(login.getView().findViewById(R.id.login));
        assertEquals("请先勾选用户协议", ShadowToast.getTextOfLatestToast());
        // No getHostUrl body shows the agreement check runs before any request.
        assertNull(backend.requestBody("getHostUrl"));
    }

    @Test
    public void badMobileIsRefused() throws Exception { // B1
        // A seven-digit mobile fails the format check.
        type(R.id.mobile_number, "1380013");
        type(R.id.password, "abc123");
        tickAgreement(login.getView().findViewById(R.id.yonghuxieyi));
        Taps.tap(login.getView().findViewById(R.id.login));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weakPasswordIsRefused() throws Exception { // B1
        type(R.id.mobile_number, "13800138000");
        // An all-digit password has only one kind of symbol, so it fails the two-kinds rule. The
        // settle before the null check makes sure no request was only pending.
        type(R.id.password, "123456");
        tickAgreement(login.getView().findViewById(R.id.yonghuxieyi));
        Taps.tap(login.getView().findViewById(R.id.login));
        assertEquals("请输入至少包含2种符号的6—20位密码", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertNull(backend.requestBody("getHostUrl"));
    }

    @Test
    public void codeLoginSendsTheSmsCodeThenLogsInWithIt() throws Exception { // B2
        backend.ok("getHostUrl", "{\"domain_names\":[]}").ok("sendMessageCode", "{}").ok("login", LOGIN);
        // Switches to code mode, where get_code requests the SMS code.
        Taps.tap(login.getView().findViewById(R.id.code_login));
        type(R.id.mobile_number, "13800138000");
        TextView getCode = login.getView().findViewById(R.id.get_code);
        Taps.tap(getCode);
        Backend.await(() -> backend.requestBody("sendMessageCode") != null);
        assertTrue(backend.requestBody("sendMessageCode").contains("\"codeType\":5"));
        // Once the code is sent, the button is disabled and shows a countdown whose text ends in
        // s后重新获取.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("s后重新获取"));

        type(R.id.code_value, "123456");
        tickAgreement(login.getView().findViewById(R.id.yonghuxieyi));
        Taps.tap(login.getView().findViewById(R.id.login));
        assertTrue(Backend.await(() -> !login.isAdded()));
        // A code login goes out with loginType VER_CODE.
        assertTrue(backend.lastRequestBody("login").contains("\"loginType\":\"VER_CODE\""));
    }

    @Test
    public void codeRequestNeedsAMobile() throws Exception { // B2
        // getHostUrl is answered, yet the empty mobile is caught first, so no sendMessageCode
        // request is recorded.
        backend.ok("getHostUrl", "{\"domain_names\":[]}");
        Taps.tap(login.getView().findViewById(R.id.code_login));
        Taps.tap(login.getView().findViewById(R.id.get_code));
        Backend.settle();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.requestBody("sendMessageCode"));
    }
}
