/*
 * Tests cover the forgot-password flow from the login screen. openLogin reaches that screen by
 * clearing UserInfoViewModel caches, opening the main screen with no tenant and tapping the root
 * layout. forgotPassword types a mobile number before tapping the forget link, because the link
 * refuses without one. passCodeCheck stubs four calls, requests and enters an SMS code, and
 * returns the page once the set-password layout appears. The tests then check the reset request,
 * the mismatch tip, the weak-password toast and the missing-mobile toast.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.UserInfoViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B4: forgot password, from the login screen's "忘记密码". */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;

    @After
    public void endScreens() {
        // Runs after every test with the activity that openLogin opened.
        MeTab.end(main);
    }
    private LoginFragment login;

    @Before
    public void openLogin() throws Exception {
        // Cached user info is cleared so that the main screen opens signed out and the root tap
        // leads to login.
        UserInfoViewModel.clearCaches();
        main = Screens.main(null);
        Taps.tap(main.findViewById(R.id.layout_root));
        Backend.settle();
        login = (LoginFragment) Screens.top(main);
    }

    private UpdatePasswordFragment forgotPassword() throws Exception {
        ((EditText) login.getView().findViewById(R.id.mobile_number)).setText("13800138000");
        // The number typed above is carried to the password page, which echoes it back.
        Taps.tap(login.getView().findViewById(R.id.forget_password));
        Backend.settle();
        return (UpdatePasswordFragment) Screens.top(main);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Code sent, checked, then the new password set twice. */
    private View passCodeCheck() throws Exception {
        backend.ok("getHostUrl", "{\"domain_names\":[]}").ok("sendMessageCode", "{}").ok("checkCode", "{}")
                .ok("resetPassword", "{}");
        View page = forgotPassword().getView();
        assertEquals("您输入的手机号是13800138000", ((TextView) page.findViewById(R.id.phone)).getText().toString());
        Taps.tap(page.findViewById(R.id.get_code));
        assertTrue(Backend.await(() -> backend.requestBody("sendMessageCode") != null));
        // The code request must carry a codeType of 1.
        assertTrue(backend.requestBody("sendMessageCode").contains("\"codeType\":1"));

        // Next stays disabled until a code has been typed.
        assertTrue(!page.findViewById(R.id.next).isEnabled());
        type(page, R.id.code_value, "246810");
        Taps.tap(page.findViewById(R.id.next));
        // The code check finishes asynchronously, and the set-password layout only shows after it
        // succeeds. The check must be sent with the FORGET service type.
        assertTrue(Backend.await(() -> page.findViewById(R.id.set_pwd_layout).getVisibility() == View.VISIBLE));
        assertTrue(backend.requestBody("checkCode").contains("\"service_type\":\"FORGET\""));
        return page;
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception { // B4
        View page = passCodeCheck();
        type(page, R.id.pwd_value_one, "abc12345");
        type(page, R.id.pwd_value_two, "abc12345");
        Taps.tap(page.findViewById(R.id.sure));
        assertTrue(Backend.await(() -> page.findViewById(R.id.update_success_layout).getVisibility() == View.VISIBLE));
        String body = backend.requestBody("resetPassword");
        // The reset body must combine the SMS code, the new password and the mobile number
        // gathered in the earlier steps.
        assertTrue(body, body.contains("\"sms_code\":\"246810\"") && body.contains("\"password\":\"abc12345\"")
                && body.contains("\"mobile\":\"13800138000\""));
    }

    @Test
    public void mismatchedPasswordsAreClearedWithATip() throws Exception { // B4
        View page = passCodeCheck();
        type(page, R.id.pwd_value_one, "abc12345");
        type(page, R.id.pwd_value_two, "abc12346");
        Taps.tap(page.findViewById(R.id.sure));
        assertEquals("密码不一致，请重新输入", ((TextView) page.findViewById(R.id.pwd_error_tip)).getText().toString());
        // On a mismatch the first field is emptied and no reset request is sent.
        assertEquals("", ((EditText) page.findViewById(R.id.pwd_value_one)).getText().toString());
        assertNull(backend.requestBody("resetPassword"));
    }

    @Test
    public void weakPasswordIsRefused() throws Exception { // B4
        View page = passCodeCheck();
        // Eight digits use only one kind of symbol, fewer than the two that the tip requires, so
        // the password is refused without a request.
        type(page, R.id.pwd_value_one, "12345678");
        type(page, R.id.pwd_value_two, "12345678");
        Taps.tap(page.findViewById(R.id.sure));
        assertEquals("请输入至少包含2种符号的6—20位密码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.requestBody("resetPassword"));
    }

    @Test
    public void forgotPasswordNeedsTheMobile() throws Exception { // B4
        Taps.tap(login.getView().findViewById(R.id.forget_password));
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // With no mobile number the login screen stays on top.
        assertTrue(Screens.top(main) == login);
    }
}
