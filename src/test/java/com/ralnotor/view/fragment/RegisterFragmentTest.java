/*
 * Tests RegisterFragment opened directly with no user. The main path asks for an SMS code,
 * registers with the typed code and password, then logs in with that same password. The other two
 * tests each stop before their request: a bad mobile number gets no code, and a weak password is
 * not registered, which a null request body confirms.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B5 (not reached from the start: the screen opened directly): register with an SMS code, then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Sets the text directly, so the screen's text watchers run and the done button's state
     * follows.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithTheSmsCodeThenLogsIn() throws Exception { // B5
        backend.ok("sendMessageCode", "{}").ok("register", "{}").ok("login", LoginFragmentTest.LOGIN);
        MainActivity main = Screens.main(null);
        RegisterFragment register = Screens.open(main, RegisterFragment.newInstance(null));
        View page = register.getView();

        type(page, R.id.mobile_number, "13800138000");
        Taps.tap(page.findViewById(R.id.get_code));
        assertTrue(Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // The SMS request for registration carries codeType 9.
        assertTrue(backend.requestBody("sendMessageCode").contains("\"codeType\":9"));

        type(page, R.id.code, "135790");
        // With only the mobile number and the code filled, done stays off until the password is
        // typed.
        assertFalse(page.findViewById(R.id.done).isEnabled());
        type(page, R.id.password, "abc12345");
        assertTrue(page.findViewById(R.id.done).isEnabled());
        Taps.tap(page.findViewById(R.id.done));

        // The register screen leaves once registration succeeds. Login then sends the same
        // password as loginCert; String.valueOf guards the body, which is null until login is
        // sent.
        assertTrue(Backend.await(() -> !register.isAdded()));
        String body = backend.requestBody("register");
        assertTrue(body, body.contains("\"sms_code\":\"135790\"") && body.contains("\"password\":\"abc12345\""));
        assertTrue(Backend.await(() -> String.valueOf(backend.lastRequestBody("login")).contains("\"loginCert\":\"abc12345\"")));
        assertTrue(Backend.await(() -> UserManager.getInstance().isLoggedIn()));
    }

    @Test
    public void badMobileGetsNoCode() throws Exception { // B5
        MainActivity main = Screens.main(null);
        View page = Screens.open(main, RegisterFragment.newInstance(null)).getView();
        // Ten digits starting with 2 fail the format check. The toast comes at once, and the
        // settle then shows no request went out.
        type(page, R.id.mobile_number, "2380013800");
        Taps.tap(page.findViewById(R.id.get_code));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertNull(backend.requestBody("sendMessageCode"));
    }

    @Test
    public void weakPasswordIsNotSent() throws Exception { // B5
        MainActivity main = Screens.main(null);
        View page = Screens.open(main, RegisterFragment.newInstance(null)).getView();
        type(page, R.id.mobile_number, "13800138000");
        type(page, R.id.code, "135790");
        // Eight letters are one kind of symbol only, which breaks the rule the toast states.
        type(page, R.id.password, "abcdefgh");
        Taps.tap(page.findViewById(R.id.done));
        assertEquals("请输入至少包含2种符号的6—20位密码", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertNull(backend.requestBody("register"));
    }
}
