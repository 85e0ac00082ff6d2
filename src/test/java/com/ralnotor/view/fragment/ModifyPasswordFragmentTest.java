/*
 * Opens ModifyPasswordFragment through MeTab's account safety row before each test, keeping its
 * view in page for the type helper. One test asks for a code to the masked bound mobile, enters it
 * with a new password, and checks the sendMessageCode and resetPassword bodies. The other submits
 * without a code and checks the refusal and that nothing is sent.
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
import com.ralnotor.Taps;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B12: Me tab > 账户安全 > 修改密码, with an SMS code to the bound mobile. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private MeTab tab;

    @After
    public void endScreens() {
        if (tab != null) {
            tab.end();
        }
    }

    private ModifyPasswordFragment modify;
    private View page;

    /**
     * Runs before each test, so both start on the password screen of a new shell signed in as
     * MeTab.PERSON.
     */
    @Before
    public void openFromAccountSafety() throws Exception {
        tab = MeTab.open(backend, MeTab.PERSON);
        View safe = tab.tap(R.id.account_safe_layout).getView();
        Taps.tap(safe.findViewById(R.id.login_password_layout));
        Backend.settle();
        modify = (ModifyPasswordFragment) com.ralnotor.Screens.top(tab.main);
        page = modify.getView();
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void changesThePasswordWithTheCodeSentToTheBoundMobile() throws Exception { // B12
        // The bound mobile comes from MeTab.PERSON's user_phone, shown masked.
        assertEquals("当前绑定手机号：138****8000", ((TextView) page.findViewById(R.id.binding_phone)).getText().toString());
        backend.ok("sendMessageCode", "{}").ok("resetPassword", "{}");
        Taps.tap(page.findViewById(R.id.get_code));
        // The code request is asynchronous; the success toast is the sign it returned.
        assertTrue(Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        String code = backend.requestBody("sendMessageCode");
        // The body holds codeType 1 and the full mobile, not the masked text on screen.
        assertTrue(code, code.contains("\"codeType\":1") && code.contains("\"mobile\":\"13800138000\""));

        type(R.id.message_code, "7788");
        type(R.id.password, "newPass1");
        Taps.tap(page.findViewById(R.id.submit));
        assertTrue(Backend.await(() -> !modify.isAdded()));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        String body = backend.requestBody("resetPassword");
        assertTrue(body, body.contains("\"sms_code\":\"7788\"") && body.contains("\"password\":\"newPass1\""));
    }

    @Test
    public void emptyCodeIsRefused() throws Exception { // B12
        type(R.id.password, "newPass1");
        Taps.tap(page.findViewById(R.id.submit));
        // No message_code was typed, so the code check refuses first; settle gives any request
        // time to be recorded before asserting none was sent.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertNull(backend.requestBody("resetPassword"));
    }
}
